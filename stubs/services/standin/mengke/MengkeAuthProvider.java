// Stand-in for the 萌客 app's content provider (see the class comment).
package standin.mengke;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 萌客 app's content provider (content://com.mengkez.taojin/authlogin), through
 * which the app, a sign-in service, hands a game the 萌客 token its user granted. Rows have the
 * columns gamePackageName and appToken; games query them and delete the one they consumed.
 * grant() is what the app does when its user answers the game's auth_login request.
 */
public class MengkeAuthProvider extends ContentProvider {

    public static final String AUTHORITY = "com.mengkez.taojin";
    private static final String[] COLUMNS = {"gamePackageName", "appToken"};

    private final List<String[]> rows = new ArrayList<>();

    /**
     * The user's answer for the game: a 萌客 token, or "" when the user refused.
     */
    public synchronized void grant(String gamePackageName, String appToken) {
        rows.add(new String[]{gamePackageName, appToken});
    }

    public synchronized int rowCount() {
        return rows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (String[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Only "gamePackageName=?" is understood.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        rows.removeIf(row -> row[0].equals(selectionArgs[0]));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the 萌客 app writes its rows itself");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the 萌客 app writes its rows itself");
    }
}
