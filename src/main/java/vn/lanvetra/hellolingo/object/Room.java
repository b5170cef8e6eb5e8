/*
 * A room's id, icon resource, title and description are fixed in the constructor. Only the online
 * count changes later, through setmOnline, and RoomAdapter shows that count.
 */
package vn.lanvetra.hellolingo.object;

/**
 * A chat room of one level, with the number of users online in it
 */

public class Room {
    private int id;
    private int icon;
    private String title;
    private String description;
    /**
     * 0 until setmOnline is called.
     */
    private int mOnline;

    public Room(int id, int icon, String title, String description) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public int getID() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getmOnline() {
        return mOnline;
    }

    public void setmOnline(int mOnline) {
        this.mOnline = mOnline;
    }
}
