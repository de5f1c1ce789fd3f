package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.common.BaseParcelable;
import support.parcel.ParcelHelper;

/**
 * Carries one event across a Parcel as fields tagged with numeric ids, written inside an object
 * header.
 */
public final class EventParcel extends BaseParcelable {

    public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();

    public final long timestamp;
    public final long sequence;
    public final boolean enabled;
    public final String category;
    public final String action;
    public final String label;
    public final Bundle extras;

    public EventParcel(long timestamp,
                long sequence,
                boolean enabled,
                String category,
                String action,
                String label,
                Bundle extras
    ) {

        this.timestamp = timestamp;
        this.sequence = sequence;
        this.enabled = enabled;
        this.category = category;
        this.action = action;
        this.label = label;
        this.extras = extras;
    }

    /**
     * Field ids 1 to 7 must match the cases in EventParcelCreator. Renumbering one side alone puts
     * values into the wrong fields on read.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned header position is needed by finishObjectHeader to record the object's size
        // once all fields are written.
        int requestId = ParcelHelper.beginObjectHeader(dest);
        ParcelHelper.writeLong(dest, 1, timestamp);
        ParcelHelper.writeLong(dest, 2, sequence);
        ParcelHelper.writeBoolean(dest, 3, enabled);
        ParcelHelper.writeString(dest, 4, category, false);
        ParcelHelper.writeString(dest, 5, action, false);
        ParcelHelper.writeString(dest, 6, label, false);
        ParcelHelper.writeBundle(dest, 7, extras, false);
        ParcelHelper.finishObjectHeader(dest, requestId);
    }


}
