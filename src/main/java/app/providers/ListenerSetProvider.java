package app.providers;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds the set of listener entries from four injected providers; the set holds either one entry
 * or none, depending on a flag.
 */
public final class ListenerSetProvider implements InstanceFactory {
  public final InstanceProvider<String> nameProvider;
  public final InstanceProvider<Context> contextProvider;
  public final InstanceProvider<Executor> executorProvider;
  public final InstanceProvider<Map<EntryKey, EntryValue>> mapProvider;

  public ListenerSetProvider(
      InstanceProvider<String> nameProvider,
      InstanceProvider<Context> contextProvider,
      InstanceProvider<Executor> executorProvider,
      InstanceProvider<Map<EntryKey, EntryValue>> mapProvider) {
    this.nameProvider = nameProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.mapProvider = mapProvider;
  }

  @Override
  public final Object get() {
    // All four providers are read before the flag check, so each get() runs even when the flag is
    // off and the set comes back empty.
    String name = this.nameProvider.get();
    Context context = this.contextProvider.get();
    Executor executor = this.executorProvider.get();
    Map<EntryKey, EntryValue> mapping = this.mapProvider.get();

    Flag<Boolean> flag = Flags.listenerSetEnabled;

    // The listener is only provided while the flag is switched on.
    Set set;
    // The flag is read again on every get(), so a later flag change affects the next call.
    if (FlagConfig.instance.flagReader.read(flag).booleanValue()) {
      // The context source is added first and the name source second, and that order is kept in
      // the chain.
      SourceChain chain = new SourceChain(new ContextSource(context));
      chain.add(new NameSource(name));
      ChainListener listener = new ChainListener(chain, mapping);
      // The listener runs on the injected executor.
      set = Collections.singleton(new ListenerEntry<>(listener, executor));
    } else {
      set = Collections.emptySet();
    }
    // Neither branch yields null; this check only keeps the non-null contract of the provides
    // method.
    Checks.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
    return set;
  }
}
