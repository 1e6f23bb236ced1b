package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Stand-in for the appcompat library's PopupMenu (shrunk name aw), on android.widget.PopupMenu.
 */
public class aw extends PopupMenu {

    public aw(Context context, View anchor) {
        super(context, anchor);
    }

    /** getMenu */
    public Menu a() {
        return getMenu();
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return getMenuInflater();
    }

    /** setOnMenuItemClickListener */
    public void a(final b_2 listener) {
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    /** show */
    public void c() {
        show();
    }

    /** OnMenuItemClickListener */
    public interface b_2 {
        boolean a(MenuItem item);
    }
}
