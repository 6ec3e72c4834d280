/*
 * Exposes the T_USER table as a content provider under the authority
 * com.cymevex.app.db.UserProvider. The path "user" addresses the whole table and "user/<number>"
 * addresses one row by _id. Each call first sorts its URI through the static UriMatcher and throws
 * IllegalArgumentException for any other URI. It then works on a database taken from the helper
 * set up in onCreate. Delete, insert and update notify content observers after writing, and query
 * registers its cursor on the same URI, so open cursors are told to refresh when rows change.
 */
package com.cymevex.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 用户本地数据库
 */
public class UserProvider extends ContentProvider {
    //数据库帮助类
    private DBOpenHelper mDBHelper; //创建数据库
    /**
     * Reassigned by delete and query on every call; update uses a local variable instead.
     */
    private SQLiteDatabase db; //操作数据库
    /**
     * Codes the matcher returns: OBJECT for the table path "user", OBJECT_ID for a single row
     * "user/<number>".
     */
    private static final int OBJECT = 1;
    private static final int OBJECT_ID = 2;
    private static final UriMatcher sUriMatcher;

    /**
     * Column whitelist for query: each allowed name maps to itself, a null projection selects
     * every mapped column, and SQLiteQueryBuilder throws for a requested column that is not a key
     * here.
     */
    private static HashMap<String, String> projectionMap;

    static {
        // With NO_MATCH as the root code, any URI not added below matches -1 and lands in each
        // method's default branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.cymevex.app.db.UserProvider", "user", OBJECT);
        // The # wildcard matches only digits, so "user/abc" does not match.
        sUriMatcher.addURI("com.cymevex.app.db.UserProvider", "user/#", OBJECT_ID);

        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("USER_NAME", "USER_NAME");//用户姓名
        projectionMap.put("USER_PWD", "USER_PWD"); //密码
        projectionMap.put("USER_PHONE", "USER_PHONE");//电话
        projectionMap.put("HEAD_URL", "HEAD_URL");//头像
        projectionMap.put("USER_SEX", "USER_SEX");//性别
        projectionMap.put("USER_ID", "USER_ID"); //用户ID
        projectionMap.put("USER_NUMBER", "USER_NUMBER");
        projectionMap.put("USER_THIRDPARTY_NUMBER", "USER_THIRDPARTY_NUMBER");
        projectionMap.put("USER_SIGNATURE", "USER_SIGNATURE");
    }

    @Override
    public boolean onCreate() {
        mDBHelper = DBOpenHelper.getInstance(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db = mDBHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case OBJECT:
                count = db.delete("T_USER", selection, selectionArgs);
                break;
            case OBJECT_ID:
                String objectId = uri.getPathSegments().get(1);
                // With a caller selection "USER_ID=?" the clause becomes "_id=5 AND (USER_ID=?)".
                // The parentheses keep an OR in the caller's text inside the id filter, and
                // selectionArgs still fill only the caller's placeholders.
                count = db.delete("T_USER",
                        "_id=" + objectId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String result;
        switch (sUriMatcher.match(uri)) {
            case OBJECT:
                result = "vnd.android.cursor.dir/vnd.children.side.user";
                break;
            case OBJECT_ID:
                result = "vnd.android.cursor.item/vnd.children.side.user";
                break;
            default:
                throw new IllegalArgumentException("Unknow URI" + uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows can only be inserted through the table path; a row URI such as user/5 is rejected.
        if (sUriMatcher.match(uri) != OBJECT) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and with a null
        // nullColumnHack an empty ContentValues cannot be inserted.
        long rowId = mDBHelper.getWritableDatabase().insert(
                "T_USER",
                null, values);
        if (rowId > 0) {
            // The new row URI is built from UserColumns.CONTENT_URI, not from the incoming uri:
            // row id 7 gives that URI with /7 appended, and observers of that row URI are
            // notified.
            Uri noteUri = ContentUris.withAppendedId(
                    UserColumns.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("T_USER");
        switch (sUriMatcher.match(uri)) {
            case OBJECT:
                qb.setProjectionMap(projectionMap);
                break;
            case OBJECT_ID:
                qb.setProjectionMap(projectionMap);
                // SQLiteQueryBuilder ANDs this id condition with the caller's selection, so the
                // row filter always applies.
                qb.appendWhere("_id="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknow URI" + uri);
        }
        db = mDBHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor watches this URI and its descendants, so a notifyChange on user/7 reaches a
        // cursor opened on user.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri)) {
            case OBJECT:
                count = db.update("T_USER", values, selection,
                        selectionArgs);
                break;
            case OBJECT_ID:
                String objectId = uri.getPathSegments().get(1);
                count = db.update("T_USER", values, "_id"
                                + "=" + objectId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies the request URI, not a per-row URI, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
