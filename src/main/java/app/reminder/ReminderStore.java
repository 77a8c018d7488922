/*
 * Wraps an EntryQuery opened with true and exposes only loading all entries or one entry by UUID.
 * Callers must close it, as ReminderFacade does in its finally blocks.
 */
package app.reminder;

import android.content.Context;

import java.util.List;

final class ReminderStore
{

    private final EntryQuery database;

    ReminderStore(Context context) throws CursorException
    {
        this.database = new EntryQuery(context, true);
    }

    void close()
    {
        this.database.close();
    }

    List loadAll() throws CursorException
    {
        return this.database.findAll();
    }

    public DeliveryEntry loadById(String uuid) throws CursorException
    {
        return this.database.findByUuid(uuid);
    }

}
