/*
 * Holds a named session's creation and expiry times, its items and a count; the count is the only
 * field that can change after construction.
 */
package app.ui;

import java.util.List;

public final class Session
{
    public final String         name;
    public final long           createdAt;
    public int                  count;
    public final long           expiresAt;
    public final List<SessionItem> items;
    
    public Session(String name, long createdAt, int count, long expiresAt, List<SessionItem> items) {
        super();
        this.name = name;
        this.createdAt = createdAt;
        this.count = count;
        this.expiresAt = expiresAt;
        this.items = items;
    }
}
