package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.ParcelHelper;

/**
 * Rebuilds EventParcel by reading tagged fields until the end offset recorded in the header.
 */
public final class EventParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // The value returned here is the end position of the object, and the loop below reads
        // fields until it reaches that position.
        int requestId = ParcelHelper.validateObjectHeader(in);
        // A field missing from the parcel keeps these defaults: 0 for numbers, false for the flag
        // and null for strings and the bundle.
        long timestamp = 0L;
        long sequence = 0L;
        boolean active = false;
        String creationApp = null;
        String creatingClientId = null;
        String name = null;
        Bundle extras = null;

        // Fields may arrive in any order. Each header says which field follows, and a repeated id
        // overwrites the earlier value.
        while (in.dataPosition() < requestId) {
            int requestIdIterator = in.readInt();
            // The low 16 bits of the field header hold the field id.
            switch (0xffff & requestIdIterator) {
                case 1:
                    timestamp = ParcelHelper.readLong(in, requestIdIterator);
                    break;
                case 2:
                    sequence = ParcelHelper.readLong(in, requestIdIterator);
                    break;
                case 3:
                    active = ParcelHelper.readBoolean(in, requestIdIterator);
                    break;
                case 4:
                    creatingClientId = ParcelHelper.readString(in, requestIdIterator);
                    break;
                case 5:
                    creationApp = ParcelHelper.readString(in, requestIdIterator);
                    break;
                case 6:
                    name = ParcelHelper.readString(in, requestIdIterator);
                    break;
                case 7:
                    extras = ParcelHelper.createBundle(in, requestIdIterator);
                    break;
                // Unknown ids are skipped by their size, so fields added by a newer writer do not
                // break reading.
                default:
                    ParcelHelper.skipUnknownField(in, requestIdIterator);
            }
        }
        ParcelHelper.ensureAtEnd(in, requestId);
        // Field 4 goes to category, 5 to action and 6 to label, matching the argument order of the
        // constructor.
        return new EventParcel(
                timestamp,
                sequence,
                active,
                creatingClientId,
                creationApp,
                name,
                extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventParcel[size];
    }
}
