package hd.video.downloader.facebook;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Holds the link cache: video id to the HD link found on its page, or "null" when it had none.
 * Links are written to the database under /data/videoId, and once the user is signed in every
 * link stored there is read back into the cache.
 */
public class YouLikeApplication extends Application {
    private final HashMap<String, String> linkCache = new HashMap<>();
    private boolean listening;

    public HashMap<String, String> getLinkCache() {
        return linkCache;
    }

    public FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    public void onUserSignedIn() {
        if (listening) {
            return;
        }
        listening = true;
        getDatabase().getReference("/data").addChildListener(new DatabaseReference.ChildListener() {
            @Override
            public void onChildChanged(String videoId, Object link) {
                linkCache.put(videoId, String.valueOf(link));
            }
        });
    }

    public void onSignInComplete() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            onUserSignedIn();
        }
    }
}
