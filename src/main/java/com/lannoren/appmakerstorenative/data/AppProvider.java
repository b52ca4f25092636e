/*
 * Serves a set of SQLite tables and read-only views to ContentResolver clients, routing each call
 * through the static UriMatcher to a match code. The low four bits of each code tell getType
 * whether the path names a whole table or one row. query, insert, bulkInsert, update and delete
 * turn the same code into a table name, narrow row paths to one _id, and run on the database that
 * the helper built in onCreate opens. Writes then notify observers of the request URI unless it
 * carries the no-notify fragment. The nested UriBuilder puts such options into the fragment and
 * query parameters, and its static readers decode them inside the provider.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The platform creates instances, and onCreate must run before any other method: every operation
 * reads dbHelper, and the write paths also use contentResolver. Only the tables and views
 * registered in the static block can be reached. Any other path makes every CRUD method and
 * getType throw IllegalArgumentException.
 */
public class AppProvider extends ContentProvider {
	/**
	 * BASE_URI and every matcher registration are built from this value. A URI with any other
	 * authority therefore gets NO_MATCH from the matcher and is rejected by each operation.
	 */
	public static final String AUTHORITY = "com.bikinapp.apps.appRoboticsIndonesia.provider.data";
	/**
	 * Same suffix that ends the directory MIME type string built in getType.
	 */
	public static final String SUBTYPE_DIR = ".dir";
	/**
	 * Same suffix that ends the single-row MIME type string built in getType.
	 */
	public static final String SUBTYPE_ITEM = ".item";

	/**
	 * Holds the same string as UriBuilder.FRAGMENT_NO_NOTIFY. isIgnoreNotify compares against the
	 * nested constant, so changing only this copy would not change what the provider detects.
	 */
	@Deprecated
	public static final String FRAGMENT_NO_NOTIFY = "no-notify";
	/**
	 * Same key as UriBuilder.QUERY_GROUP_BY. query reads group-by only through
	 * UriBuilder.getGroupBy, which uses the nested constant.
	 */
	@Deprecated
	public static final String QUERY_GROUP_BY = "groupBy";
	/**
	 * Same key as UriBuilder.QUERY_LIMIT. query reads the limit only through UriBuilder.getLimit,
	 * which uses the nested constant.
	 */
	@Deprecated
	public static final String QUERY_LIMIT = "limit";
	
	/**
	 * Root of every URI built by getUriBuilder. For example, contentUri("tags", 3) appends two
	 * path segments to give BASE_URI/tags/3, which the matcher maps to MATCH_TAG_CONTENT_URI_ITEM.
	 */
	public static final Uri BASE_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

	/**
	 * Shared by all instances and filled once in the static block, before any instance exists. Its
	 * root code is NO_MATCH (-1). getType masks that to 0x0F, and the other methods fall into
	 * their default branch, so an unknown path ends in IllegalArgumentException everywhere.
	 */
	protected static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Log tag used by UriBuilder.getInsertConflictMode when the icMode parameter cannot be parsed
	 * as an integer.
	 */
	public static final String TAG = AppProvider.class.getSimpleName();
	
	/**
	 * Set in onCreate and used by every operation. query asks it for a readable database, while
	 * the writes and applyBatch ask for the writable one. SQLiteOpenHelper hands back its cached
	 * database, so operations run by applyBatch join the transaction it opened.
	 */
	protected SQLiteOpenHelper dbHelper;
	/**
	 * Captured once in onCreate and used for change notifications after insert, bulkInsert, update
	 * and delete. query instead fetches the resolver through getContext() on each call.
	 */
	protected ContentResolver contentResolver;

	/**
	 * Selects the low four bits of a match code, which carry the kind of path; the upper bits only
	 * keep the codes distinct. Example: 0x1031 & 0x0F = 0x01 is a row path, and 0x1022 & 0x0F =
	 * 0x02 is a table path.
	 */
	protected static final int MATCH_TYPE_MASK = 0x0F;
	/**
	 * Low nibble of every code registered with a "/#" pattern. getType answers these with the
	 * single-row cursor MIME type.
	 */
	protected static final int MATCH_TYPE_ITEM = 0x01;
	/**
	 * Low nibble of every whole-table and view code. getType answers these with the directory
	 * cursor MIME type.
	 */
	protected static final int MATCH_TYPE_DIR = 0x02;
	/**
	 * A code with this low nibble would get its MIME type from customTypes instead of from the two
	 * fixed strings.
	 */
	protected static final int MATCH_TYPE_CUSTOM = 0x03;
	
	/**
	 * Codes come in pairs, and each table's pair sits 0x20 above the previous one: the table code
	 * ends in 2 and the row code in 1, here 0x1002 and 0x1011. A new table needs a fresh pair
	 * ending the same way. A code ending in 3 would send getType to customTypes, and any other
	 * ending makes it throw.
	 */
	protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI = 0x1002;
	protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM = 0x1011;
	protected static final int MATCH_TAG_CONTENT_URI = 0x1022;
	protected static final int MATCH_TAG_CONTENT_URI_ITEM = 0x1031;
	protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI = 0x1042;
	protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM = 0x1051;
	protected static final int MATCH_LOCATIONS_CONTENT_URI = 0x1062;
	protected static final int MATCH_LOCATIONS_CONTENT_URI_ITEM = 0x1071;
	protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI = 0x1082;
	protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM = 0x1091;
	protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI = 0x10A2;
	protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM = 0x10B1;
	protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI = 0x10C2;
	protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM = 0x10D1;
	protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI = 0x10E2;
	protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM = 0x10F1;
	protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI = 0x1102;
	protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM = 0x1111;
	protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI = 0x1122;
	protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM = 0x1131;
	protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI = 0x1142;
	protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM = 0x1151;
	protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI = 0x1162;
	protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM = 0x1171;
	protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI = 0x1182;
	protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM = 0x1191;
	protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI = 0x11A2;
	protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM = 0x11B1;
	protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI = 0x11C2;
	protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM = 0x11D1;
	protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI = 0x11E2;
	protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM = 0x11F1;
	protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI = 0x1202;
	protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM = 0x1211;
	protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI = 0x1222;
	protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM = 0x1231;
	protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI = 0x1242;
	protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM = 0x1251;
	protected static final int MATCH_SUBGADGET_CONTENT_URI = 0x1262;
	protected static final int MATCH_SUBGADGET_CONTENT_URI_ITEM = 0x1271;
	protected static final int MATCH_GADGET_CONTENT_URI = 0x1282;
	protected static final int MATCH_GADGET_CONTENT_URI_ITEM = 0x1291;
	protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI = 0x12A2;
	protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM = 0x12B1;
	protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI = 0x12C2;
	protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM = 0x12D1;
	protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI = 0x12E2;
	protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM = 0x12F1;
	protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI = 0x1302;
	protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM = 0x1311;
	protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI = 0x1322;
	protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM = 0x1331;
	protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI = 0x1342;
	protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM = 0x1351;
	protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI = 0x1362;
	protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM = 0x1371;
	protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI = 0x1382;
	protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM = 0x1391;
	protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI = 0x13A2;
	protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM = 0x13B1;
	protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI = 0x13C2;
	protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM = 0x13D1;
	protected static final int MATCH_TAKEAWAYCART_CONTENT_URI = 0x13E2;
	protected static final int MATCH_TAKEAWAYCART_CONTENT_URI_ITEM = 0x13F1;
	/**
	 * Serves the countries_list table. Every switch maps this code pair to that table name,
	 * whatever the constant is called.
	 */
	protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI = 0x1402;
	protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM = 0x1411;
	protected static final int MATCH_LOGINUSER_CONTENT_URI = 0x1422;
	protected static final int MATCH_LOGINUSER_CONTENT_URI_ITEM = 0x1431;
	protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI = 0x1442;
	protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM = 0x1451;
	protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI = 0x1462;
	protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM = 0x1471;
	protected static final int MATCH_POIGADGETITEM_CONTENT_URI = 0x1482;
	protected static final int MATCH_POIGADGETITEM_CONTENT_URI_ITEM = 0x1491;
	/**
	 * The table and path are spelled poi_stored_geofece both in the matcher and in every switch,
	 * so clients must use that exact spelling to reach them.
	 */
	protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI = 0x14A2;
	protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM = 0x14B1;
	protected static final int MATCH_APPCONTENT_CONTENT_URI = 0x14C2;
	protected static final int MATCH_APPCONTENT_CONTENT_URI_ITEM = 0x14D1;
	/**
	 * Serves the app_status table in every switch.
	 */
	protected static final int MATCH_APPSTATUSSETTINGS_CONTENT_URI = 0x14E2;
	protected static final int MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM = 0x14F1;
	protected static final int MATCH_BANNER_CONTENT_URI = 0x1502;
	protected static final int MATCH_BANNER_CONTENT_URI_ITEM = 0x1511;
	protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI = 0x1522;
	protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM = 0x1531;
	protected static final int MATCH_CUSTOMFIELD_CONTENT_URI = 0x1542;
	protected static final int MATCH_CUSTOMFIELD_CONTENT_URI_ITEM = 0x1551;
	protected static final int MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI = 0x1562;
	protected static final int MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM = 0x1571;
	protected static final int MATCH_FLICKRITEM_URI = 0x1582;
	protected static final int MATCH_FLICKRITEM_URI_ITEM = 0x1591;
	protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI = 0x15A2;
	protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM = 0x15B1;
	protected static final int MATCH_NEWSITEM_CONTENT_URI = 0x15C2;
	protected static final int MATCH_NEWSITEM_CONTENT_URI_ITEM = 0x15D1;
	/**
	 * Serves the stamp_history_items table. The switches decide where data goes, not the
	 * constant's name.
	 */
	protected static final int MATCH_ISSUANCE_CONTENT_URI = 0x15E2;
	protected static final int MATCH_ISSUANCE_CONTENT_URI_ITEM = 0x15F1;
	/**
	 * Serves the twitter_users table in every switch.
	 */
	protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI = 0x1602;
	protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM = 0x1611;
	/**
	 * The view codes from here on have only a table-level variant, because the matcher registers
	 * no "/#" pattern for views. query accepts them, while insert, bulkInsert, update and delete
	 * have no case for them and throw IllegalArgumentException.
	 */
	protected static final int MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI = 0x1622;
	protected static final int MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI = 0x1632;
	protected static final int MATCH_LOCATIONSFROMGADGETID_CONTENT_URI = 0x1642;
	protected static final int MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI = 0x1652;
	protected static final int MATCH_INFORMATIONWITHTAGS_CONTENT_URI = 0x1662;
	protected static final int MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI = 0x1672;
	
	/**
	 * Maps a full match code to a MIME type for the custom branch of getType. SparseArray.get
	 * returns null for a code it does not hold, so such a code would make getType return null.
	 */
	protected static final SparseArray<String> customTypes = new SparseArray<String>();

	/**
	 * Used by bulkInsert when the URI has no biMode parameter. With REPLACE, each row goes through
	 * InsertHelper.replace, so a row clashing on a unique key overwrites the stored row instead of
	 * failing.
	 */
	protected BulkInsertConflictMode defaultBulkInsertConflictMode = BulkInsertConflictMode.REPLACE;
	/**
	 * Used by insert when the URI has no parseable icMode parameter. The value goes straight to
	 * insertWithOnConflict, so under CONFLICT_REPLACE a clashing row is deleted and the new one
	 * written.
	 */
	protected int defaultInsertConflictMode = SQLiteDatabase.CONFLICT_REPLACE;
		
	static {
		/** TABLE contacts_and_socials **/
		matcher.addURI(AUTHORITY, "contacts_and_socials", MATCH_CONTACTSANDSOCIALS_CONTENT_URI);
		// "#" in UriMatcher matches one segment made only of digits. So contacts_and_socials/42
		// maps to the row code and "42" later becomes the id, while contacts_and_socials/abc or
		// contacts_and_socials/-1 gets NO_MATCH.
		matcher.addURI(AUTHORITY, "contacts_and_socials/#", MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM);

		/** TABLE tags **/
		matcher.addURI(AUTHORITY, "tags", MATCH_TAG_CONTENT_URI);
		// Each pattern is a literal table name with an optional digit segment, so no two
		// registrations can match the same URI and their order has no effect.
		matcher.addURI(AUTHORITY, "tags/#", MATCH_TAG_CONTENT_URI_ITEM);

		/** TABLE about_us_item **/
		matcher.addURI(AUTHORITY, "about_us_item", MATCH_ABOUTUSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "about_us_item/#", MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE about_us_locations **/
		matcher.addURI(AUTHORITY, "about_us_locations", MATCH_LOCATIONS_CONTENT_URI);
		matcher.addURI(AUTHORITY, "about_us_locations/#", MATCH_LOCATIONS_CONTENT_URI_ITEM);

		/** TABLE qr_code_item **/
		matcher.addURI(AUTHORITY, "qr_code_item", MATCH_QRCODEGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "qr_code_item/#", MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE gadget_item_you_tube **/
		matcher.addURI(AUTHORITY, "gadget_item_you_tube", MATCH_YOUTUBEGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "gadget_item_you_tube/#", MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE youtube_channel **/
		matcher.addURI(AUTHORITY, "youtube_channel", MATCH_YOUTUBECHANNEL_CONTENT_URI);
		matcher.addURI(AUTHORITY, "youtube_channel/#", MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM);

		/** TABLE youtube_channel_video **/
		matcher.addURI(AUTHORITY, "youtube_channel_video", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI);
		matcher.addURI(AUTHORITY, "youtube_channel_video/#", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM);

		/** TABLE news_gadget_item **/
		matcher.addURI(AUTHORITY, "news_gadget_item", MATCH_NEWSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "news_gadget_item/#", MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE radio_item **/
		matcher.addURI(AUTHORITY, "radio_item", MATCH_RADIOGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "radio_item/#", MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE gotoweb_item **/
		matcher.addURI(AUTHORITY, "gotoweb_item", MATCH_GOTOWEBGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "gotoweb_item/#", MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE employees_item **/
		matcher.addURI(AUTHORITY, "employees_item", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "employees_item/#", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE goods_item **/
		matcher.addURI(AUTHORITY, "goods_item", MATCH_GOODSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "goods_item/#", MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE blog_item **/
		matcher.addURI(AUTHORITY, "blog_item", MATCH_BLOGGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "blog_item/#", MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE twitter_item **/
		matcher.addURI(AUTHORITY, "twitter_item", MATCH_TWITTERGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "twitter_item/#", MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE information_item **/
		matcher.addURI(AUTHORITY, "information_item", MATCH_INFORMATIONGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "information_item/#", MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE photo_item **/
		matcher.addURI(AUTHORITY, "photo_item", MATCH_PHOTOGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "photo_item/#", MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE flickr_item **/
		matcher.addURI(AUTHORITY, "flickr_item", MATCH_FLICKRGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "flickr_item/#", MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE facebook_item **/
		matcher.addURI(AUTHORITY, "facebook_item", MATCH_FACEBOOKGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "facebook_item/#", MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE sub_gadget **/
		matcher.addURI(AUTHORITY, "sub_gadget", MATCH_SUBGADGET_CONTENT_URI);
		matcher.addURI(AUTHORITY, "sub_gadget/#", MATCH_SUBGADGET_CONTENT_URI_ITEM);

		/** TABLE gadget **/
		matcher.addURI(AUTHORITY, "gadget", MATCH_GADGET_CONTENT_URI);
		// The switches work only from the match code. Renaming a path string here changes the URI
		// clients must use, but not the table the code is mapped to.
		matcher.addURI(AUTHORITY, "gadget/#", MATCH_GADGET_CONTENT_URI_ITEM);

		/** TABLE key_value_saveable **/
		matcher.addURI(AUTHORITY, "key_value_saveable", MATCH_KEYVALUESAVEABLE_CONTENT_URI);
		matcher.addURI(AUTHORITY, "key_value_saveable/#", MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM);

		/** TABLE form_editor_item **/
		matcher.addURI(AUTHORITY, "form_editor_item", MATCH_FORMEDITORGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "form_editor_item/#", MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE form_editor_select_options **/
		matcher.addURI(AUTHORITY, "form_editor_select_options", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI);
		matcher.addURI(AUTHORITY, "form_editor_select_options/#", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM);

		/** TABLE events_gadget_item **/
		matcher.addURI(AUTHORITY, "events_gadget_item", MATCH_EVENTSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "events_gadget_item/#", MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE links_item **/
		matcher.addURI(AUTHORITY, "links_item", MATCH_LINKSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "links_item/#", MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE podcasts_item **/
		matcher.addURI(AUTHORITY, "podcasts_item", MATCH_PODCASTSGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "podcasts_item/#", MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE booking_item **/
		matcher.addURI(AUTHORITY, "booking_item", MATCH_BOOKINGGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "booking_item/#", MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE take_away_item **/
		matcher.addURI(AUTHORITY, "take_away_item", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "take_away_item/#", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE take_away_item_price **/
		matcher.addURI(AUTHORITY, "take_away_item_price", MATCH_TAKEAWAYPRICE_CONTENT_URI);
		matcher.addURI(AUTHORITY, "take_away_item_price/#", MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM);

		/** TABLE take_away_item_subproduct **/
		matcher.addURI(AUTHORITY, "take_away_item_subproduct", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI);
		matcher.addURI(AUTHORITY, "take_away_item_subproduct/#", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM);

		/** TABLE take_away_item_cart **/
		matcher.addURI(AUTHORITY, "take_away_item_cart", MATCH_TAKEAWAYCART_CONTENT_URI);
		matcher.addURI(AUTHORITY, "take_away_item_cart/#", MATCH_TAKEAWAYCART_CONTENT_URI_ITEM);

		/** TABLE countries_list **/
		matcher.addURI(AUTHORITY, "countries_list", MATCH_COUNTRYRESPONSE_CONTENT_URI);
		matcher.addURI(AUTHORITY, "countries_list/#", MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM);

		/** TABLE login_user **/
		matcher.addURI(AUTHORITY, "login_user", MATCH_LOGINUSER_CONTENT_URI);
		matcher.addURI(AUTHORITY, "login_user/#", MATCH_LOGINUSER_CONTENT_URI_ITEM);

		/** TABLE forecast_item **/
		matcher.addURI(AUTHORITY, "forecast_item", MATCH_FORECASTGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "forecast_item/#", MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE stamp_item **/
		matcher.addURI(AUTHORITY, "stamp_item", MATCH_STAMPGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "stamp_item/#", MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE poi_item **/
		matcher.addURI(AUTHORITY, "poi_item", MATCH_POIGADGETITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "poi_item/#", MATCH_POIGADGETITEM_CONTENT_URI_ITEM);

		/** TABLE poi_stored_geofece **/
		matcher.addURI(AUTHORITY, "poi_stored_geofece", MATCH_POISTOREDGEOFENCE_CONTENT_URI);
		// Path spelled the same as the table name that the switches use for these two codes.
		matcher.addURI(AUTHORITY, "poi_stored_geofece/#", MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM);

		/** TABLE app_content **/
		matcher.addURI(AUTHORITY, "app_content", MATCH_APPCONTENT_CONTENT_URI);
		matcher.addURI(AUTHORITY, "app_content/#", MATCH_APPCONTENT_CONTENT_URI_ITEM);

		/** TABLE app_status **/
		matcher.addURI(AUTHORITY, "app_status", MATCH_APPSTATUSSETTINGS_CONTENT_URI);
		matcher.addURI(AUTHORITY, "app_status/#", MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM);

		/** TABLE banner_images **/
		matcher.addURI(AUTHORITY, "banner_images", MATCH_BANNER_CONTENT_URI);
		matcher.addURI(AUTHORITY, "banner_images/#", MATCH_BANNER_CONTENT_URI_ITEM);

		/** TABLE form_editor_conditional_logic **/
		matcher.addURI(AUTHORITY, "form_editor_conditional_logic", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI);
		matcher.addURI(AUTHORITY, "form_editor_conditional_logic/#", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM);

		/** TABLE custom_fields **/
		matcher.addURI(AUTHORITY, "custom_fields", MATCH_CUSTOMFIELD_CONTENT_URI);
		matcher.addURI(AUTHORITY, "custom_fields/#", MATCH_CUSTOMFIELD_CONTENT_URI_ITEM);

		/** TABLE custom_end_user_fields **/
		matcher.addURI(AUTHORITY, "custom_end_user_fields", MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI);
		matcher.addURI(AUTHORITY, "custom_end_user_fields/#", MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM);

		/** TABLE flickr_data_items **/
		matcher.addURI(AUTHORITY, "flickr_data_items", MATCH_FLICKRITEM_URI);
		matcher.addURI(AUTHORITY, "flickr_data_items/#", MATCH_FLICKRITEM_URI_ITEM);

		/** TABLE form_editor_keep_after_submit **/
		matcher.addURI(AUTHORITY, "form_editor_keep_after_submit", MATCH_FORMEDITORITEMKEEP_CONTENT_URI);
		matcher.addURI(AUTHORITY, "form_editor_keep_after_submit/#", MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM);

		/** TABLE news_items **/
		matcher.addURI(AUTHORITY, "news_items", MATCH_NEWSITEM_CONTENT_URI);
		matcher.addURI(AUTHORITY, "news_items/#", MATCH_NEWSITEM_CONTENT_URI_ITEM);

		/** TABLE stamp_history_items **/
		matcher.addURI(AUTHORITY, "stamp_history_items", MATCH_ISSUANCE_CONTENT_URI);
		matcher.addURI(AUTHORITY, "stamp_history_items/#", MATCH_ISSUANCE_CONTENT_URI_ITEM);

		/** TABLE twitter_users **/
		matcher.addURI(AUTHORITY, "twitter_users", MATCH_TWITTERITEMRESPONSE_CONTENT_URI);
		matcher.addURI(AUTHORITY, "twitter_users/#", MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM);

		/** VIEW take_away_price_view **/
		matcher.addURI(AUTHORITY, "take_away_price_view", MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI);

		/** VIEW take_away_subproduct_view **/
		matcher.addURI(AUTHORITY, "take_away_subproduct_view", MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI);

		/** VIEW about_us_location_by_gadget_id **/
		matcher.addURI(AUTHORITY, "about_us_location_by_gadget_id", MATCH_LOCATIONSFROMGADGETID_CONTENT_URI);

		/** VIEW about_us_contacts_and_socials_by_gadget_id **/
		matcher.addURI(AUTHORITY, "about_us_contacts_and_socials_by_gadget_id", MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI);

		/** VIEW information_with_tags_view **/
		matcher.addURI(AUTHORITY, "information_with_tags_view", MATCH_INFORMATIONWITHTAGS_CONTENT_URI);

		/** VIEW subgadget_with_gadget **/
		matcher.addURI(AUTHORITY, "subgadget_with_gadget", MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI);
	}

	/**
	 * Carried in the biMode query parameter by its name() and read back with valueOf, so the
	 * parameter is case-sensitive. "REPLACE" works, while "replace" makes bulkInsert throw
	 * IllegalArgumentException before it opens a transaction.
	 */
	public enum BulkInsertConflictMode {
		/**
		 * Rows go through InsertHelper.insert. A row that breaks a constraint yields -1 and is not
		 * counted, and the loop goes on with the next row.
		 */
		INSERT,
		/**
		 * Rows go through InsertHelper.replace. A row whose unique key already exists replaces the
		 * stored row and still counts as written.
		 */
		REPLACE,
	}
	
	@Override
	public boolean onCreate() {
		Context context = getContext();
		dbHelper = new DbHelper(context);
		contentResolver = context.getContentResolver();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		int match = matcher.match(uri);
		String type;
		switch (match & MATCH_TYPE_MASK) {
			case MATCH_TYPE_ITEM:
				// ContentResolver.CURSOR_ITEM_BASE_TYPE is "vnd.android.cursor.item", so the
				// result is that prefix, a slash, then a vendor subtype ending in SUBTYPE_ITEM.
				type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.bikinapp.apps.appRoboticsIndonesia.provider.data.item";
				break;
				
			case MATCH_TYPE_DIR:
				// ContentResolver.CURSOR_DIR_BASE_TYPE is "vnd.android.cursor.dir", so the result
				// is that prefix, a slash, then a vendor subtype ending in SUBTYPE_DIR.
				type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.bikinapp.apps.appRoboticsIndonesia.provider.data.dir";
				break;
		
			case MATCH_TYPE_CUSTOM:
				// customTypes is keyed by the full code, not the nibble, so each custom path needs
				// its own entry. An absent entry yields null.
				type = customTypes.get(match);
				break;

			default:
				// Reached for NO_MATCH, whose -1 masks to 0x0F, and for any code whose low nibble
				// is 0 or 4 through 0x0F.
				throw new IllegalArgumentException("Unsupported uri " + uri);
		}
		
		return type;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	
		// A new builder per call, because setTables changes builder state that a shared instance
		// would carry into the next query.
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		String selectionId;
		
		// Table cases only set the table, so the caller's selection and args pass through
		// untouched. Row cases also add the id filter.
		switch(matcher.match(uri)) {
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
				query.setTables("contacts_and_socials");
				break;
			
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
				query.setTables("contacts_and_socials");
				selectionId = uri.getLastPathSegment();
				// concatenateWhere puts the caller's selection first and appendSelectionArgs puts
				// the caller's args first, so the id always lands on the last "?". Example:
				// selection "name = ?" with args {"x"} on contacts_and_socials/7 becomes "(name =
				// ?) AND (_id = ?)" with args {"x", "7"}.
				selection = concatenateWhere(selection, "_id = ?");
				// With null or empty caller args, appendSelectionArgs returns the one-element
				// array {id} itself. That matches the lone "_id = ?" produced when the caller's
				// selection was empty.
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TAG_CONTENT_URI:
				query.setTables("tags");
				break;
			
			case MATCH_TAG_CONTENT_URI_ITEM:
				query.setTables("tags");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
				query.setTables("about_us_item");
				break;
			
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("about_us_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_LOCATIONS_CONTENT_URI:
				query.setTables("about_us_locations");
				break;
			
			case MATCH_LOCATIONS_CONTENT_URI_ITEM:
				// Example: about_us_locations/12 with a null selection and null args queries with
				// selection "_id = ?" and args {"12"}.
				query.setTables("about_us_locations");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_QRCODEGADGETITEM_CONTENT_URI:
				query.setTables("qr_code_item");
				break;
			
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("qr_code_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
				query.setTables("gadget_item_you_tube");
				break;
			
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("gadget_item_you_tube");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_YOUTUBECHANNEL_CONTENT_URI:
				query.setTables("youtube_channel");
				break;
			
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
				query.setTables("youtube_channel");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
				query.setTables("youtube_channel_video");
				break;
			
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
				query.setTables("youtube_channel_video");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_NEWSGADGETITEM_CONTENT_URI:
				query.setTables("news_gadget_item");
				break;
			
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("news_gadget_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_RADIOGADGETITEM_CONTENT_URI:
				query.setTables("radio_item");
				break;
			
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("radio_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
				query.setTables("gotoweb_item");
				break;
			
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("gotoweb_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
				query.setTables("employees_item");
				break;
			
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("employees_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_GOODSGADGETITEM_CONTENT_URI:
				query.setTables("goods_item");
				break;
			
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("goods_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_BLOGGADGETITEM_CONTENT_URI:
				query.setTables("blog_item");
				break;
			
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("blog_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TWITTERGADGETITEM_CONTENT_URI:
				query.setTables("twitter_item");
				break;
			
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("twitter_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
				query.setTables("information_item");
				break;
			
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("information_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_PHOTOGADGETITEM_CONTENT_URI:
				query.setTables("photo_item");
				break;
			
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("photo_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_FLICKRGADGETITEM_CONTENT_URI:
				query.setTables("flickr_item");
				break;
			
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("flickr_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
				query.setTables("facebook_item");
				break;
			
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("facebook_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_SUBGADGET_CONTENT_URI:
				query.setTables("sub_gadget");
				break;
			
			case MATCH_SUBGADGET_CONTENT_URI_ITEM:
				query.setTables("sub_gadget");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_GADGET_CONTENT_URI:
				query.setTables("gadget");
				break;
			
			case MATCH_GADGET_CONTENT_URI_ITEM:
				query.setTables("gadget");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
				query.setTables("key_value_saveable");
				break;
			
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
				query.setTables("key_value_saveable");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
				query.setTables("form_editor_item");
				break;
			
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("form_editor_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
				query.setTables("form_editor_select_options");
				break;
			
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
				query.setTables("form_editor_select_options");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_EVENTSGADGETITEM_CONTENT_URI:
				query.setTables("events_gadget_item");
				break;
			
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("events_gadget_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_LINKSGADGETITEM_CONTENT_URI:
				query.setTables("links_item");
				break;
			
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("links_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
				query.setTables("podcasts_item");
				break;
			
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("podcasts_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
				query.setTables("booking_item");
				break;
			
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("booking_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
				query.setTables("take_away_item");
				break;
			
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("take_away_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TAKEAWAYPRICE_CONTENT_URI:
				query.setTables("take_away_item_price");
				break;
			
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
				query.setTables("take_away_item_price");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
				query.setTables("take_away_item_subproduct");
				break;
			
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
				query.setTables("take_away_item_subproduct");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_TAKEAWAYCART_CONTENT_URI:
				query.setTables("take_away_item_cart");
				break;
			
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
				query.setTables("take_away_item_cart");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_COUNTRYRESPONSE_CONTENT_URI:
				query.setTables("countries_list");
				break;
			
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
				query.setTables("countries_list");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_LOGINUSER_CONTENT_URI:
				query.setTables("login_user");
				break;
			
			case MATCH_LOGINUSER_CONTENT_URI_ITEM:
				query.setTables("login_user");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_FORECASTGADGETITEM_CONTENT_URI:
				query.setTables("forecast_item");
				break;
			
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("forecast_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_STAMPGADGETITEM_CONTENT_URI:
				query.setTables("stamp_item");
				break;
			
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("stamp_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_POIGADGETITEM_CONTENT_URI:
				query.setTables("poi_item");
				break;
			
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
				query.setTables("poi_item");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
				query.setTables("poi_stored_geofece");
				break;
			
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
				query.setTables("poi_stored_geofece");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_APPCONTENT_CONTENT_URI:
				query.setTables("app_content");
				break;
			
			case MATCH_APPCONTENT_CONTENT_URI_ITEM:
				query.setTables("app_content");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
				query.setTables("app_status");
				break;
			
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
				query.setTables("app_status");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId});
				break;
			
			case MATCH_BANNER_CONTENT_URI:
				query.setTables("banner_images");
				break;
			
			case MATCH_BANNER_CONTENT_URI_ITEM:
				query.setTables("banner_images");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
				query.setTables("form_editor_conditional_logic");
				break;
			
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
				query.setTables("form_editor_conditional_logic");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_CUSTOMFIELD_CONTENT_URI:
				query.setTables("custom_fields");
				break;
			
			case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
				query.setTables("custom_fields");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
				query.setTables("custom_end_user_fields");
				break;
			
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
				query.setTables("custom_end_user_fields");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_FLICKRITEM_URI:
				query.setTables("flickr_data_items");
				break;
			
			case MATCH_FLICKRITEM_URI_ITEM:
				query.setTables("flickr_data_items");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
				query.setTables("form_editor_keep_after_submit");
				break;
			
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
				query.setTables("form_editor_keep_after_submit");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_NEWSITEM_CONTENT_URI:
				query.setTables("news_items");
				break;
			
			case MATCH_NEWSITEM_CONTENT_URI_ITEM:
				query.setTables("news_items");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_ISSUANCE_CONTENT_URI:
				query.setTables("stamp_history_items");
				break;
			
			case MATCH_ISSUANCE_CONTENT_URI_ITEM:
				query.setTables("stamp_history_items");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
				query.setTables("twitter_users");
				break;
			
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
				query.setTables("twitter_users");
				selectionId = uri.getLastPathSegment();
				selection = concatenateWhere(selection, "_id = ?");
				selectionArgs = appendSelectionArgs(selectionArgs, new String[] {selectionId})	;
				break;
			
			// Views have no row path, so a single row can be picked only through the caller's own
			// selection; no _id filter is added here.
			case MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI:
				query.setTables("take_away_price_view");
				break;
			case MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI:
				query.setTables("take_away_subproduct_view");
				break;
			case MATCH_LOCATIONSFROMGADGETID_CONTENT_URI:
				query.setTables("about_us_location_by_gadget_id");
				break;
			case MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI:
				query.setTables("about_us_contacts_and_socials_by_gadget_id");
				break;
			case MATCH_INFORMATIONWITHTAGS_CONTENT_URI:
				query.setTables("information_with_tags_view");
				break;
			case MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI:
				// Like the other view cases, this one can only be read. The write methods have no
				// case for MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI and reject it.
				query.setTables("subgadget_with_gadget");
				break;
			default:
				// Reached for NO_MATCH and for any registered code not listed above. The message
				// carries the full URI, including its query and fragment.
				throw new IllegalArgumentException("Unsupported uri " + uri);	
		}
		
		// getQueryParameter yields null when groupBy or limit is absent, and SQLiteQueryBuilder
		// treats null as no GROUP BY or no LIMIT clause. The having argument is always null here,
		// so grouped results cannot be filtered on aggregates through this path.
		Cursor c = query.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, UriBuilder.getGroupBy(uri), null, sortOrder, UriBuilder.getLimit(uri));
		// Without this registration, an observer holding the cursor would not hear about later
		// writes. The URI is used exactly as the caller passed it, query parameters and fragment
		// included.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
		return c;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		sql.beginTransaction();
		ContentProviderResult[] res;
		
		try {
			// An OperationApplicationException, such as a failed expected-count check, skips
			// setTransactionSuccessful. endTransaction then rolls back every operation of the
			// batch, and the exception reaches the caller.
			res = super.applyBatch(operations);
			sql.setTransactionSuccessful();
		} finally {
			// Must run on every path; otherwise this thread would keep an open transaction on the
			// shared database.
			sql.endTransaction();
		}
		
		return res;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesAr) {
		int count = 0;
		String table;
		
		// Row codes are left out of this switch, so bulkInsert through BASE_URI/tags/5 throws
		// rather than inserting.
		switch(matcher.match(uri)) {
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
				table = "contacts_and_socials";
				break;

			case MATCH_TAG_CONTENT_URI:
				table = "tags";
				break;

			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
				table = "about_us_item";
				break;

			case MATCH_LOCATIONS_CONTENT_URI:
				table = "about_us_locations";
				break;

			case MATCH_QRCODEGADGETITEM_CONTENT_URI:
				table = "qr_code_item";
				break;

			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
				table = "gadget_item_you_tube";
				break;

			case MATCH_YOUTUBECHANNEL_CONTENT_URI:
				table = "youtube_channel";
				break;

			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
				table = "youtube_channel_video";
				break;

			case MATCH_NEWSGADGETITEM_CONTENT_URI:
				table = "news_gadget_item";
				break;

			case MATCH_RADIOGADGETITEM_CONTENT_URI:
				table = "radio_item";
				break;

			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
				table = "gotoweb_item";
				break;

			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
				table = "employees_item";
				break;

			case MATCH_GOODSGADGETITEM_CONTENT_URI:
				table = "goods_item";
				break;

			case MATCH_BLOGGADGETITEM_CONTENT_URI:
				table = "blog_item";
				break;

			case MATCH_TWITTERGADGETITEM_CONTENT_URI:
				table = "twitter_item";
				break;

			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
				table = "information_item";
				break;

			case MATCH_PHOTOGADGETITEM_CONTENT_URI:
				table = "photo_item";
				break;

			case MATCH_FLICKRGADGETITEM_CONTENT_URI:
				table = "flickr_item";
				break;

			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
				table = "facebook_item";
				break;

			case MATCH_SUBGADGET_CONTENT_URI:
				table = "sub_gadget";
				break;

			case MATCH_GADGET_CONTENT_URI:
				table = "gadget";
				break;

			case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
				table = "key_value_saveable";
				break;

			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
				table = "form_editor_item";
				break;

			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
				table = "form_editor_select_options";
				break;

			case MATCH_EVENTSGADGETITEM_CONTENT_URI:
				table = "events_gadget_item";
				break;

			case MATCH_LINKSGADGETITEM_CONTENT_URI:
				table = "links_item";
				break;

			case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
				table = "podcasts_item";
				break;

			case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
				table = "booking_item";
				break;

			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
				table = "take_away_item";
				break;

			case MATCH_TAKEAWAYPRICE_CONTENT_URI:
				table = "take_away_item_price";
				break;

			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
				table = "take_away_item_subproduct";
				break;

			case MATCH_TAKEAWAYCART_CONTENT_URI:
				table = "take_away_item_cart";
				break;

			case MATCH_COUNTRYRESPONSE_CONTENT_URI:
				table = "countries_list";
				break;

			case MATCH_LOGINUSER_CONTENT_URI:
				table = "login_user";
				break;

			case MATCH_FORECASTGADGETITEM_CONTENT_URI:
				table = "forecast_item";
				break;

			case MATCH_STAMPGADGETITEM_CONTENT_URI:
				table = "stamp_item";
				break;

			case MATCH_POIGADGETITEM_CONTENT_URI:
				table = "poi_item";
				break;

			case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
				table = "poi_stored_geofece";
				break;

			case MATCH_APPCONTENT_CONTENT_URI:
				table = "app_content";
				break;

			case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
				table = "app_status";
				break;

			case MATCH_BANNER_CONTENT_URI:
				table = "banner_images";
				break;

			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
				table = "form_editor_conditional_logic";
				break;

			case MATCH_CUSTOMFIELD_CONTENT_URI:
				table = "custom_fields";
				break;

			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
				table = "custom_end_user_fields";
				break;

			case MATCH_FLICKRITEM_URI:
				table = "flickr_data_items";
				break;

			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
				table = "form_editor_keep_after_submit";
				break;

			case MATCH_NEWSITEM_CONTENT_URI:
				table = "news_items";
				break;

			case MATCH_ISSUANCE_CONTENT_URI:
				table = "stamp_history_items";
				break;

			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
				table = "twitter_users";
				break;

			default:
				throw new IllegalArgumentException("Unsupported uri " + uri);
		}
		
		// Reads biMode from the URI, falling back to defaultBulkInsertConflictMode. An unknown
		// name throws here, before any transaction exists, so nothing needs rolling back.
		BulkInsertConflictMode conflict = UriBuilder.getBulkInsertConflictMode(uri, defaultBulkInsertConflictMode);
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		sql.beginTransaction();
		// Created after beginTransaction and closed in finally before endTransaction, so its
		// compiled statements are released whether or not the loop finished.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(sql, table);
		
		try {
			for (ContentValues values : valuesAr) {
				long id;
				// The mode is fixed for the whole call, so every row takes the same branch.
				if (conflict == BulkInsertConflictMode.REPLACE) {
					id = ih.replace(values);
				} else {
					id = ih.insert(values);
				}
				
				// -1 marks a row that InsertHelper could not write. Such a row only goes
				// uncounted: it neither stops the loop nor rolls back the rows already written.
				// Example: three rows where the second fails give a count of 2.
				if (id != -1) {
					count++;
				}
			}
			
			// Reached only when the loop finishes without an exception. A runtime exception from
			// any row skips it, so endTransaction discards every row of the call, and no
			// notification is sent because the exception leaves the method.
			sql.setTransactionSuccessful();
		} finally {
			ih.close();
			sql.endTransaction();
		}
	
		// One notification covers the whole call and is sent after the transaction has ended, so
		// observers that re-query see every committed row at once.
		if (!UriBuilder.isIgnoreNotify(uri)) {
			notifyUri(contentResolver, uri);
		}
		
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		String table;
		// As in bulkInsert, only table codes are listed. The row id comes from SQLite or from the
		// values, never from the URI path.
		switch(matcher.match(uri)) {
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
				table = "contacts_and_socials";
				break;

			case MATCH_TAG_CONTENT_URI:
				table = "tags";
				break;

			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
				table = "about_us_item";
				break;

			case MATCH_LOCATIONS_CONTENT_URI:
				table = "about_us_locations";
				break;

			case MATCH_QRCODEGADGETITEM_CONTENT_URI:
				table = "qr_code_item";
				break;

			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
				table = "gadget_item_you_tube";
				break;

			case MATCH_YOUTUBECHANNEL_CONTENT_URI:
				table = "youtube_channel";
				break;

			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
				table = "youtube_channel_video";
				break;

			case MATCH_NEWSGADGETITEM_CONTENT_URI:
				table = "news_gadget_item";
				break;

			case MATCH_RADIOGADGETITEM_CONTENT_URI:
				table = "radio_item";
				break;

			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
				table = "gotoweb_item";
				break;

			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
				table = "employees_item";
				break;

			case MATCH_GOODSGADGETITEM_CONTENT_URI:
				table = "goods_item";
				break;

			case MATCH_BLOGGADGETITEM_CONTENT_URI:
				table = "blog_item";
				break;

			case MATCH_TWITTERGADGETITEM_CONTENT_URI:
				table = "twitter_item";
				break;

			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
				table = "information_item";
				break;

			case MATCH_PHOTOGADGETITEM_CONTENT_URI:
				table = "photo_item";
				break;

			case MATCH_FLICKRGADGETITEM_CONTENT_URI:
				table = "flickr_item";
				break;

			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
				table = "facebook_item";
				break;

			case MATCH_SUBGADGET_CONTENT_URI:
				table = "sub_gadget";
				break;

			case MATCH_GADGET_CONTENT_URI:
				table = "gadget";
				break;

			case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
				table = "key_value_saveable";
				break;

			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
				table = "form_editor_item";
				break;

			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
				table = "form_editor_select_options";
				break;

			case MATCH_EVENTSGADGETITEM_CONTENT_URI:
				table = "events_gadget_item";
				break;

			case MATCH_LINKSGADGETITEM_CONTENT_URI:
				table = "links_item";
				break;

			case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
				table = "podcasts_item";
				break;

			case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
				table = "booking_item";
				break;

			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
				table = "take_away_item";
				break;

			case MATCH_TAKEAWAYPRICE_CONTENT_URI:
				table = "take_away_item_price";
				break;

			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
				table = "take_away_item_subproduct";
				break;

			case MATCH_TAKEAWAYCART_CONTENT_URI:
				table = "take_away_item_cart";
				break;

			case MATCH_COUNTRYRESPONSE_CONTENT_URI:
				table = "countries_list";
				break;

			case MATCH_LOGINUSER_CONTENT_URI:
				table = "login_user";
				break;

			case MATCH_FORECASTGADGETITEM_CONTENT_URI:
				table = "forecast_item";
				break;

			case MATCH_STAMPGADGETITEM_CONTENT_URI:
				table = "stamp_item";
				break;

			case MATCH_POIGADGETITEM_CONTENT_URI:
				table = "poi_item";
				break;

			case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
				table = "poi_stored_geofece";
				break;

			case MATCH_APPCONTENT_CONTENT_URI:
				table = "app_content";
				break;

			case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
				table = "app_status";
				break;

			case MATCH_BANNER_CONTENT_URI:
				table = "banner_images";
				break;

			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
				table = "form_editor_conditional_logic";
				break;

			case MATCH_CUSTOMFIELD_CONTENT_URI:
				table = "custom_fields";
				break;

			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
				table = "custom_end_user_fields";
				break;

			case MATCH_FLICKRITEM_URI:
				table = "flickr_data_items";
				break;

			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
				table = "form_editor_keep_after_submit";
				break;

			case MATCH_NEWSITEM_CONTENT_URI:
				table = "news_items";
				break;

			case MATCH_ISSUANCE_CONTENT_URI:
				table = "stamp_history_items";
				break;

			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
				table = "twitter_users";
				break;

			default:
				throw new IllegalArgumentException("Unsupported uri " + uri)    ;
				
		}
		
		// A non-numeric icMode is logged and replaced by the default. Any integer is passed on to
		// insertWithOnConflict without a range check.
		int conflictMode = UriBuilder.getInsertConflictMode(uri, defaultInsertConflictMode);
		// insertWithOnConflict returns -1 when no row is written, for example on a clash under
		// CONFLICT_IGNORE. That -1 is appended to the returned URI like any other id, and the
		// notification below still fires.
		long id = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictMode);

		if (!UriBuilder.isIgnoreNotify(uri)) {
			notifyUri(contentResolver, uri);
		}
		
		// Uri.withAppendedPath builds on buildUpon, which keeps the request's query and fragment.
		// A request URI carrying no-notify or icMode therefore yields a result URI that still
		// carries them.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		String table;
		String selectionId;
		// Table cases pass the selection through untouched; row cases prefix it with the id
		// filter.
		switch(matcher.match(uri)) {
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
				table = "contacts_and_socials";
				break;
			
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
				table = "contacts_and_socials";
				selectionId = uri.getLastPathSegment();
				// Because the id is written literally and placed first, caller placeholders keep
				// their positions. Example: selection "title = ?" with args {"a"} on
				// contacts_and_socials/9 becomes "_id=9 AND (title = ?)", and the args stay {"a"}.
				// The matcher's "#" guarantees the segment holds only digits.
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAG_CONTENT_URI:
				table = "tags";
				break;
			
			case MATCH_TAG_CONTENT_URI_ITEM:
				table = "tags";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
				table = "about_us_item";
				break;
			
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
				table = "about_us_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LOCATIONS_CONTENT_URI:
				table = "about_us_locations";
				break;
			
			case MATCH_LOCATIONS_CONTENT_URI_ITEM:
				table = "about_us_locations";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_QRCODEGADGETITEM_CONTENT_URI:
				table = "qr_code_item";
				break;
			
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
				table = "qr_code_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
				table = "gadget_item_you_tube";
				break;
			
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
				table = "gadget_item_you_tube";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBECHANNEL_CONTENT_URI:
				table = "youtube_channel";
				break;
			
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
				table = "youtube_channel";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
				table = "youtube_channel_video";
				break;
			
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
				table = "youtube_channel_video";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_NEWSGADGETITEM_CONTENT_URI:
				table = "news_gadget_item";
				break;
			
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
				table = "news_gadget_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_RADIOGADGETITEM_CONTENT_URI:
				table = "radio_item";
				break;
			
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
				table = "radio_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
				table = "gotoweb_item";
				break;
			
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
				table = "gotoweb_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
				table = "employees_item";
				break;
			
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
				table = "employees_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GOODSGADGETITEM_CONTENT_URI:
				table = "goods_item";
				break;
			
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
				table = "goods_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BLOGGADGETITEM_CONTENT_URI:
				table = "blog_item";
				break;
			
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
				table = "blog_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TWITTERGADGETITEM_CONTENT_URI:
				table = "twitter_item";
				break;
			
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
				table = "twitter_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
				table = "information_item";
				break;
			
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
				table = "information_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_PHOTOGADGETITEM_CONTENT_URI:
				table = "photo_item";
				break;
			
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
				table = "photo_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FLICKRGADGETITEM_CONTENT_URI:
				table = "flickr_item";
				break;
			
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
				table = "flickr_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
				table = "facebook_item";
				break;
			
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
				table = "facebook_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_SUBGADGET_CONTENT_URI:
				table = "sub_gadget";
				break;
			
			case MATCH_SUBGADGET_CONTENT_URI_ITEM:
				table = "sub_gadget";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GADGET_CONTENT_URI:
				table = "gadget";
				break;
			
			case MATCH_GADGET_CONTENT_URI_ITEM:
				table = "gadget";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
				table = "key_value_saveable";
				break;
			
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
				table = "key_value_saveable";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
				table = "form_editor_item";
				break;
			
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
				table = "form_editor_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
				table = "form_editor_select_options";
				break;
			
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
				table = "form_editor_select_options";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_EVENTSGADGETITEM_CONTENT_URI:
				table = "events_gadget_item";
				break;
			
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
				table = "events_gadget_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LINKSGADGETITEM_CONTENT_URI:
				table = "links_item";
				break;
			
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
				table = "links_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
				table = "podcasts_item";
				break;
			
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
				table = "podcasts_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
				table = "booking_item";
				break;
			
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
				table = "booking_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
				table = "take_away_item";
				break;
			
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
				table = "take_away_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYPRICE_CONTENT_URI:
				table = "take_away_item_price";
				break;
			
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
				table = "take_away_item_price";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
				table = "take_away_item_subproduct";
				break;
			
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
				table = "take_away_item_subproduct";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYCART_CONTENT_URI:
				table = "take_away_item_cart";
				break;
			
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
				table = "take_away_item_cart";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_COUNTRYRESPONSE_CONTENT_URI:
				table = "countries_list";
				break;
			
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
				table = "countries_list";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LOGINUSER_CONTENT_URI:
				table = "login_user";
				break;
			
			case MATCH_LOGINUSER_CONTENT_URI_ITEM:
				table = "login_user";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORECASTGADGETITEM_CONTENT_URI:
				table = "forecast_item";
				break;
			
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
				table = "forecast_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_STAMPGADGETITEM_CONTENT_URI:
				table = "stamp_item";
				break;
			
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
				table = "stamp_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_POIGADGETITEM_CONTENT_URI:
				table = "poi_item";
				break;
			
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
				table = "poi_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
				table = "poi_stored_geofece";
				break;
			
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
				table = "poi_stored_geofece";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_APPCONTENT_CONTENT_URI:
				table = "app_content";
				break;
			
			case MATCH_APPCONTENT_CONTENT_URI_ITEM:
				table = "app_content";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
				table = "app_status";
				break;
			
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
				table = "app_status";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BANNER_CONTENT_URI:
				table = "banner_images";
				break;
			
			case MATCH_BANNER_CONTENT_URI_ITEM:
				table = "banner_images";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
				table = "form_editor_conditional_logic";
				break;
			
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
				table = "form_editor_conditional_logic";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_CUSTOMFIELD_CONTENT_URI:
				table = "custom_fields";
				break;
			
			case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
				table = "custom_fields";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
				table = "custom_end_user_fields";
				break;
			
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
				table = "custom_end_user_fields";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FLICKRITEM_URI:
				table = "flickr_data_items";
				break;
			
			case MATCH_FLICKRITEM_URI_ITEM:
				table = "flickr_data_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
				table = "form_editor_keep_after_submit";
				break;
			
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
				table = "form_editor_keep_after_submit";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_NEWSITEM_CONTENT_URI:
				table = "news_items";
				break;
			
			case MATCH_NEWSITEM_CONTENT_URI_ITEM:
				table = "news_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ISSUANCE_CONTENT_URI:
				table = "stamp_history_items";
				break;
			
			case MATCH_ISSUANCE_CONTENT_URI_ITEM:
				table = "stamp_history_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
				table = "twitter_users";
				break;
			
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
				table = "twitter_users";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			default:
				throw new IllegalArgumentException("Unsupported uri " + uri)    ;	
		}
		
		// Returns the number of rows SQLiteDatabase.update changed. The notification below is sent
		// even when that number is 0.
		int count = dbHelper.getWritableDatabase().update(table, values,selection, selectionArgs);

		if (!UriBuilder.isIgnoreNotify(uri)) {
			notifyUri(contentResolver, uri);
		}
		
		return count;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		String table;
		String selectionId;
		switch(matcher.match(uri)) {
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
				table = "contacts_and_socials";
				break;
				
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
				table = "contacts_and_socials";
				selectionId = uri.getLastPathSegment();
				// Example: deleting BASE_URI/contacts_and_socials/4 with no selection runs the
				// delete with where clause "_id=4" and returns the number of rows it removed.
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAG_CONTENT_URI:
				table = "tags";
				break;
				
			case MATCH_TAG_CONTENT_URI_ITEM:
				table = "tags";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
				table = "about_us_item";
				break;
				
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
				table = "about_us_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LOCATIONS_CONTENT_URI:
				table = "about_us_locations";
				break;
				
			case MATCH_LOCATIONS_CONTENT_URI_ITEM:
				table = "about_us_locations";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_QRCODEGADGETITEM_CONTENT_URI:
				table = "qr_code_item";
				break;
				
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
				table = "qr_code_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
				table = "gadget_item_you_tube";
				break;
				
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
				table = "gadget_item_you_tube";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBECHANNEL_CONTENT_URI:
				table = "youtube_channel";
				break;
				
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
				table = "youtube_channel";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
				table = "youtube_channel_video";
				break;
				
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
				table = "youtube_channel_video";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_NEWSGADGETITEM_CONTENT_URI:
				table = "news_gadget_item";
				break;
				
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
				table = "news_gadget_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_RADIOGADGETITEM_CONTENT_URI:
				table = "radio_item";
				break;
				
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
				table = "radio_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
				table = "gotoweb_item";
				break;
				
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
				table = "gotoweb_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
				table = "employees_item";
				break;
				
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
				table = "employees_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GOODSGADGETITEM_CONTENT_URI:
				table = "goods_item";
				break;
				
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
				table = "goods_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BLOGGADGETITEM_CONTENT_URI:
				table = "blog_item";
				break;
				
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
				table = "blog_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TWITTERGADGETITEM_CONTENT_URI:
				table = "twitter_item";
				break;
				
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
				table = "twitter_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
				table = "information_item";
				break;
				
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
				table = "information_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_PHOTOGADGETITEM_CONTENT_URI:
				table = "photo_item";
				break;
				
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
				table = "photo_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FLICKRGADGETITEM_CONTENT_URI:
				table = "flickr_item";
				break;
				
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
				table = "flickr_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
				table = "facebook_item";
				break;
				
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
				table = "facebook_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_SUBGADGET_CONTENT_URI:
				table = "sub_gadget";
				break;
				
			case MATCH_SUBGADGET_CONTENT_URI_ITEM:
				table = "sub_gadget";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_GADGET_CONTENT_URI:
				table = "gadget";
				break;
				
			case MATCH_GADGET_CONTENT_URI_ITEM:
				table = "gadget";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
				table = "key_value_saveable";
				break;
				
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
				table = "key_value_saveable";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
				table = "form_editor_item";
				break;
				
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
				table = "form_editor_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
				table = "form_editor_select_options";
				break;
				
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
				table = "form_editor_select_options";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_EVENTSGADGETITEM_CONTENT_URI:
				table = "events_gadget_item";
				break;
				
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
				table = "events_gadget_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LINKSGADGETITEM_CONTENT_URI:
				table = "links_item";
				break;
				
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
				table = "links_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
				table = "podcasts_item";
				break;
				
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
				table = "podcasts_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
				table = "booking_item";
				break;
				
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
				table = "booking_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
				table = "take_away_item";
				break;
				
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
				table = "take_away_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYPRICE_CONTENT_URI:
				table = "take_away_item_price";
				break;
				
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
				table = "take_away_item_price";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
				table = "take_away_item_subproduct";
				break;
				
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
				table = "take_away_item_subproduct";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TAKEAWAYCART_CONTENT_URI:
				table = "take_away_item_cart";
				break;
				
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
				table = "take_away_item_cart";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_COUNTRYRESPONSE_CONTENT_URI:
				table = "countries_list";
				break;
				
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
				table = "countries_list";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_LOGINUSER_CONTENT_URI:
				table = "login_user";
				break;
				
			case MATCH_LOGINUSER_CONTENT_URI_ITEM:
				table = "login_user";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORECASTGADGETITEM_CONTENT_URI:
				table = "forecast_item";
				break;
				
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
				table = "forecast_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_STAMPGADGETITEM_CONTENT_URI:
				table = "stamp_item";
				break;
				
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
				table = "stamp_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_POIGADGETITEM_CONTENT_URI:
				table = "poi_item";
				break;
				
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
				table = "poi_item";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
				table = "poi_stored_geofece";
				break;
				
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
				table = "poi_stored_geofece";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_APPCONTENT_CONTENT_URI:
				table = "app_content";
				break;
				
			case MATCH_APPCONTENT_CONTENT_URI_ITEM:
				table = "app_content";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI:
				table = "app_status";
				break;
				
			case MATCH_APPSTATUSSETTINGS_CONTENT_URI_ITEM:
				table = "app_status";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_BANNER_CONTENT_URI:
				table = "banner_images";
				break;
				
			case MATCH_BANNER_CONTENT_URI_ITEM:
				table = "banner_images";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
				table = "form_editor_conditional_logic";
				break;
				
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
				table = "form_editor_conditional_logic";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_CUSTOMFIELD_CONTENT_URI:
				table = "custom_fields";
				break;
				
			case MATCH_CUSTOMFIELD_CONTENT_URI_ITEM:
				table = "custom_fields";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI:
				table = "custom_end_user_fields";
				break;
				
			case MATCH_ENDUSERCUSTOMFIELD_CONTENT_URI_ITEM:
				table = "custom_end_user_fields";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FLICKRITEM_URI:
				table = "flickr_data_items";
				break;
				
			case MATCH_FLICKRITEM_URI_ITEM:
				table = "flickr_data_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
				table = "form_editor_keep_after_submit";
				break;
				
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
				table = "form_editor_keep_after_submit";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_NEWSITEM_CONTENT_URI:
				table = "news_items";
				break;
				
			case MATCH_NEWSITEM_CONTENT_URI_ITEM:
				table = "news_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_ISSUANCE_CONTENT_URI:
				table = "stamp_history_items";
				break;
				
			case MATCH_ISSUANCE_CONTENT_URI_ITEM:
				table = "stamp_history_items";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
				table = "twitter_users";
				break;
				
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
				table = "twitter_users";
				selectionId = uri.getLastPathSegment();
				selection = composeIdSelection(selection, selectionId, BaseColumns._ID);
				break;
				default:
				throw new IllegalArgumentException("Unsupported uri " + uri)    ;	
		}
			
		// SQLiteDatabase.delete with a null where clause removes all rows of the table and returns
		// how many there were.
		int count = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
		if (!UriBuilder.isIgnoreNotify(uri)) {
			notifyUri(contentResolver, uri);
		}
		
		return count;
	}
	
	/**
	 * Public and static, so it can be called with any resolver, not only from the write methods
	 * here. A null observer means no observer is excluded from the delivery.
	 */
	public static void notifyUri(ContentResolver cr, Uri uri) {
		cr.notifyChange(uri, null);
		matcher.match(uri);
	}
	
	/**
	 * Gives the same answer as UriBuilder.isIgnoreNotify, which the write methods call directly.
	 */
	@Deprecated protected static boolean ignoreNotify(Uri uri) {
		return UriBuilder.isIgnoreNotify(uri);
	}
	
	@Deprecated
	public static Uri getContentUri(String path) {
		return getUriBuilder().append(path).build();
	}

	/**
	 * Example: contentUri("gadget") gives BASE_URI/gadget, which maps to MATCH_GADGET_CONTENT_URI.
	 * appendPath encodes a "/" inside the argument, so "gadget/3" becomes one segment and never
	 * reaches the row code.
	 */
	public static Uri contentUri(String path) {
		return getUriBuilder().append(path).build();
	}

	@Deprecated
	public static Uri getContentUri(String path, long id) {
		return getUriBuilder().append(path).append(id).build();
	}
	
	/**
	 * Example: contentUri("tags", 5) gives BASE_URI/tags/5, which query answers with only the rows
	 * whose _id is 5.
	 */
	public static Uri contentUri(String path, long id) {
		return getUriBuilder().append(path).append(id).build();
	}

	@Deprecated
	public static Uri getContentUri(String path, String id) {
		return getUriBuilder().append(path).append(id).build();
	}
	
	/**
	 * Unlike the long overload, an empty id is dropped by UriBuilder.append and leaves the
	 * table-level URI. A non-numeric id gives a path the matcher rejects.
	 */
	public static Uri contentUri(String path, String id) {
		return getUriBuilder().append(path).append(id).build();
	}
	
	@Deprecated
	public static Uri getNoNotifyContentUri(String path) {
		return getUriBuilder().append(path).noNotify().build();
	}

	/**
	 * The no-notify fragment affects only the write methods. A query on such a URI still registers
	 * its cursor for notifications.
	 */
	public static Uri contentUriNoNotify(String path) {
		return getUriBuilder().append(path).noNotify().build();
	}

	@Deprecated
	public static Uri getNoNotifyContentUri(String path, long id) {
		return getUriBuilder().append(path).append(id).noNotify().build();
	}
	
	/**
	 * Example: contentUriNoNotify("tags", 5) gives BASE_URI/tags/5#no-notify, so an update or
	 * delete through it changes that row without notifying observers.
	 */
	public static Uri contentUriNoNotify(String path, long id) {
		return getUriBuilder().append(path).append(id).noNotify().build();
	}

	public static Uri contentUriNoNotify(String path, String id) {
		return getUriBuilder().append(path).append(id).noNotify().build();
	}
	
	@Deprecated
	public static Uri getContentUriGroupBy(String path, String groupBy) {
		return getUriBuilder().append(path).groupBy(groupBy).build();
	}

	/**
	 * The groupBy text becomes the GROUP BY clause in query; the write methods ignore it. Example:
	 * contentUriGroupBy("sub_gadget", "x") yields BASE_URI/sub_gadget?groupBy=x, and the query is
	 * grouped by x.
	 */
	public static Uri contentUriGroupBy(String path, String groupBy) {
		return getUriBuilder().append(path).groupBy(groupBy).build();
	}

	@Deprecated
	public static Uri getContentWithLimitUri(String path, int limit) {
		return getUriBuilder().append(path).limit(limit).build();
	}
	
	/**
	 * Example: contentUriWithLimit("news_items", 10) yields BASE_URI/news_items?limit=10, and
	 * query passes "10" on as the LIMIT clause.
	 */
	public static Uri contentUriWithLimit(String path, int limit) {
		return getUriBuilder().append(path).limit(limit).build();
	}

	/**
	 * Only insert reads icMode; update, delete and bulkInsert ignore it, so this URI is meant for
	 * insert calls.
	 */
	public static Uri contentUriInsertNoNotify(String path, int conflicResolution) {
		return getUriBuilder().append(path).noNotify().insertConflictMode(conflicResolution).build();
	}
	
	/**
	 * Example: contentUriInsert("tags", SQLiteDatabase.CONFLICT_IGNORE) yields
	 * BASE_URI/tags?icMode= followed by that constant's value. insert then leaves an existing
	 * clashing row untouched.
	 */
	public static Uri contentUriInsert(String path, int conflicResolution) {
		return getUriBuilder().append(path).insertConflictMode(conflicResolution).build();
	}

	/**
	 * Only bulkInsert reads biMode. insert uses icMode instead, so insert through a URI built here
	 * falls back to its default conflict mode.
	 */
	public static Uri contentUriBulkInsertNoNotify(String path, BulkInsertConflictMode conflict) {
		return getUriBuilder().append(path).noNotify().bulkInsertMode(conflict).build();
	}
	
	/**
	 * The mode is stored by enum name; for example, BulkInsertConflictMode.INSERT yields
	 * BASE_URI/<path>?biMode=INSERT.
	 */
	public static Uri contentUriBulkInsert(String path, BulkInsertConflictMode conflict) {
		return getUriBuilder().append(path).bulkInsertMode(conflict).build();
	}
	
	/**
	 * Returns a new builder on every call, because UriBuilder methods change it in place. Sharing
	 * one across requests would pile up segments and parameters.
	 */
	public static UriBuilder getUriBuilder() {
		return new UriBuilder(BASE_URI);
	}
	
	/**
	 * It wraps the query selection with the idColumn = id selection
	 * @param originalSelection the original selection
	 * @param id id to relate to
	 * @param idColumn the column name to match the id
	 * @return a selection wrapped in the parenthesis and prefixed with the delimiter if the original selection is not empty
	 */
	public static String composeIdSelection(String originalSelection, String id, String idColumn) {
		// Example: ("title = ?", "9", "_id") returns "_id=9 AND (title = ?)". With a null or empty
		// selection, the result is just "_id=9".
		StringBuffer sb = new StringBuffer();
		sb.append(idColumn).append('=').append(id);
		if (!TextUtils.isEmpty(originalSelection)) {
			sb.append(" AND (").append(originalSelection).append(')');
		}
		return sb.toString();
	}
	
	/**
	 * Returns b unchanged when a is null or empty, even when b is null too, so the result can be
	 * null. Example: ("x = 1", null) gives "x = 1", and ("x = 1", "_id = ?") gives "(x = 1) AND
	 * (_id = ?)". The parentheses stop an OR inside a from binding across the AND.
	 */
	public static String concatenateWhere(String a, String b) {
		if (!TextUtils.isEmpty(a)) {
			if (TextUtils.isEmpty(b)) {
				b = a;
			} else {
				b = "(" + a + ") AND (" + b + ")";
			}
		}
		
		return b;
	}
	
	/**
	 * Returns one of its inputs itself, not a copy, when the other is null or empty, and null when
	 * both are null. The order matters for query: the original args fill the caller's placeholders
	 * and the new ones fill the appended "_id = ?". Example: {"x"} and {"5"} give {"x", "5"}.
	 */
	public static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
		String[] result;
		if (originalValues == null || originalValues.length == 0) {
			result = newValues;
		} else if (newValues == null || newValues.length == 0) {
			result = originalValues;
		} else {
			// Sized to hold both arrays exactly. The two copies put the originals first and the
			// new values right after them.
			result = new String[originalValues.length + newValues.length];
			System.arraycopy(originalValues, 0, result, 0, originalValues.length);
			System.arraycopy(newValues, 0, result, originalValues.length, newValues.length);
		}
		
		return result;
	}

	/**
	 * A mutable wrapper over Uri.Builder. Each option method changes the wrapped builder and
	 * returns this for chaining, and build can be called after any of them. Options are written so
	 * the static readers below can recover them inside the provider: no-notify goes in the
	 * fragment, everything else in query parameters.
	 */
	public static class UriBuilder {
		/** HINT: conflict mode constants could be found in android.database.sqlite.SQLiteDatabase. Use them like: CONFLICT_* **/
		public static final String QUERY_INSERT_CONFLICT_MODE = "icMode";
		/**
		 * Key read by getGroupBy; query uses its value as the GROUP BY clause.
		 */
		public static final String QUERY_GROUP_BY = "groupBy";
		/**
		 * Key whose value must be the exact name of a BulkInsertConflictMode constant.
		 */
		public static final String QUERY_BULK_INSERT_CONFLICT_MODE = "biMode";
		/**
		 * Key holding the limit as decimal text; query passes the text on as the LIMIT clause.
		 */
		public static final String QUERY_LIMIT = "limit";
		/**
		 * Set as the whole fragment. isIgnoreNotify compares the fragment with equals, so any
		 * fragment other than exactly this string still lets notifications through.
		 */
		public static final String FRAGMENT_NO_NOTIFY = "no-notify";
		
		/**
		 * Kept across chained calls. build reads it without resetting it, so later option calls
		 * keep adding to the same state.
		 */
		private Uri.Builder uri;
		
		public UriBuilder(Uri uri) {
			// buildUpon starts from the given URI's path, query and fragment; the Uri itself is
			// immutable and stays as it was.
			this.uri = uri.buildUpon();
		}
		
		public UriBuilder(String uri) {
			// Uri.parse does not validate its input, so a malformed string still yields a builder
			// over whatever parts it could split out.
			this.uri = Uri.parse(uri).buildUpon();
		}			

		public UriBuilder append(String path) {
			// Skipping null or empty paths lets callers pass an optional segment without checking
			// it first.
			if (!TextUtils.isEmpty(path)) {
				uri.appendPath(path);
			}
			
			return this;
		}
		
		public UriBuilder append(long id) {
			// Always appends, even for 0 or a negative id. "-1" is not all digits, so the matcher
			// rejects such a URI.
			uri.appendPath(String.valueOf(id));
			return this;
		}
		
		public UriBuilder noNotify() {
			// Replaces any fragment already set, so the fragment slot holds only this marker
			// afterwards.
			uri.fragment(FRAGMENT_NO_NOTIFY);
			return this;
		}
		
		public UriBuilder limit(int limit) {
			// appendQueryParameter adds rather than replaces. Calling limit twice yields two limit
			// parameters, and getQueryParameter returns the first one.
			uri.appendQueryParameter(QUERY_LIMIT, String.valueOf(limit));
			return this;
		}
		
		public UriBuilder insertConflictMode(int conflictMode) {
			// Stored as decimal text; getInsertConflictMode parses it back with Integer.parseInt.
			uri.appendQueryParameter(QUERY_INSERT_CONFLICT_MODE, String.valueOf(conflictMode));
			return this;
		}
		
		public UriBuilder bulkInsertMode(BulkInsertConflictMode conflict) {
			// Stores the enum name; BulkInsertConflictMode.valueOf in getBulkInsertConflictMode
			// turns it back into the constant.
			uri.appendQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE, conflict.name());
			return this;
		}
		
		public UriBuilder groupBy(String groupBy) {
			// Uri.Builder encodes the value and getQueryParameter decodes it, so spaces and commas
			// in a multi-column group-by survive the round trip.
			uri.appendQueryParameter(QUERY_GROUP_BY, groupBy);
			return this;
		}
		
		public Uri build() {
			return uri.build();
		}
		
		public Uri.Builder raw() {
			// Exposes the wrapped builder itself, so changes made through it show up in this
			// UriBuilder's later build calls.
			return uri;
		}
	
		
		public static boolean isIgnoreNotify(Uri uri) {
			// Compares against the whole fragment. BASE_URI/tags#no-notify suppresses
			// notification; BASE_URI/tags has a null fragment and is notified.
			return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
		}
		
		public static BulkInsertConflictMode getBulkInsertConflictMode(Uri uri, BulkInsertConflictMode defValue) {
			// Unlike getInsertConflictMode, a bad value is not caught here. valueOf throws
			// IllegalArgumentException for any name other than INSERT or REPLACE.
			String mode = uri.getQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE);
			if (!TextUtils.isEmpty(mode)) {
				defValue = BulkInsertConflictMode.valueOf(mode);
			}

			return defValue;
		}
		
		public static int getInsertConflictMode(Uri uri, int defValue) {
			// Example: icMode=abc logs an error and returns defValue. An absent or empty icMode
			// returns defValue without logging.
			String mode = uri.getQueryParameter(QUERY_INSERT_CONFLICT_MODE);
			if (!TextUtils.isEmpty(mode)) {
				try {
					defValue = Integer.parseInt(mode);
				} catch (NumberFormatException e) {
					Log.e(TAG, "getInsertConflict parse mode error", e);
				}
			}
			
			return defValue;
		}
		
		public static String getLimit(Uri uri) {
			// Returns the raw text, or null when absent; query hands it straight to
			// SQLiteQueryBuilder as the LIMIT clause.
			return uri.getQueryParameter(QUERY_LIMIT);
		}
		
		public static String getGroupBy(Uri uri) {
			// Returns the decoded value, or null when absent; query passes it on as the GROUP BY
			// clause.
			return uri.getQueryParameter(QUERY_GROUP_BY);
		}
		
		public static Uri contentUri(Uri uri, long id) {
			// These overloads extend an existing URI, such as a table URI from contentUri, instead
			// of starting from BASE_URI. Any query and fragment of that URI are kept.
			return new UriBuilder(uri).append(id).build();
		}
		
		public static Uri contentUri(Uri uri, String id) {
			return new UriBuilder(uri).append(id).build();
		}
		
		public static Uri contentUriNoNotify(Uri uri) {
			// Keeps the path and query of uri and sets only the fragment, so a URI carrying limit
			// or icMode otherwise stays the same.
			return new UriBuilder(uri).noNotify().build();
		}
		
		public static Uri contentUriNoNotify(Uri uri, long id) {
			return new UriBuilder(uri).append(id).noNotify().build();
		}
		
		public static Uri contentUriNoNotify(Uri uri, String id) {
			return new UriBuilder(uri).append(id).noNotify().build();
		}
		
		public static Uri contentUriWithLimit(Uri uri, int limit) {
			return new UriBuilder(uri).limit(limit).build();
		}

		public static Uri contentUriGroupBy(Uri uri, String groupBy) {
			return new UriBuilder(uri).groupBy(groupBy).build();
		}
		
		public static Uri contentUriInsertNoNotify(Uri uri, int conflicResolution) {
			// Applies the same two options as the outer contentUriInsertNoNotify, but on top of an
			// existing URI.
			return new UriBuilder(uri).noNotify().insertConflictMode(conflicResolution).build();
		}
		
		public static Uri contentUriInsert(Uri uri, int conflicResolution) {
			return new UriBuilder(uri).insertConflictMode(conflicResolution).build();
		}
		
		public static Uri contentUriBulkInsertNoNotify(Uri uri, BulkInsertConflictMode conflict) {
			return new UriBuilder(uri).noNotify().bulkInsertMode(conflict).build();
		}
		
		public static Uri contentUriBulkInsert(Uri uri, BulkInsertConflictMode conflict) {
			return new UriBuilder(uri).bulkInsertMode(conflict).build();
		}

	}
}
