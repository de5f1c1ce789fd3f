/*
 * Turns the asynchronous service binding callback into a blocking call. onServiceConnected puts
 * the binder into a one-slot queue, and awaitBinder blocks until the binder is there.
 */
package app.logging;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceWaiter implements ServiceConnection
{

    public boolean taken = false;
    public final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

    /**
     * Usable once per instance: a second call throws IllegalStateException, even while the first
     * is still waiting.
     */
    public IBinder awaitBinder() throws InterruptedException
    {
        if (this.taken)
        {
            throw new IllegalStateException();
        }
        else
        {
            this.taken = true;
            return this.queue.take();
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder)
    {
        try
        {
            this.queue.put(binder);
        }
        catch (final InterruptedException ignore)
        {
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name)
    {
    }
}
