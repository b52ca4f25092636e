-- Tables of the app content and the user's state. The build turns src/main/schema/*.sql into
-- assets/databases/database.db, which DbHelper (SQLiteAssetHelper) copies on first use.

CREATE TABLE app_content (
    _id INTEGER PRIMARY KEY,
    name TEXT,
    timezone TEXT,
    mobile_theme TEXT,
    date_format TEXT,
    background_color TEXT,
    main_background_color TEXT,
    updated_at INTEGER,
    user_id INTEGER,
    corners_rounded INTEGER,
    viewuid INTEGER,
    vertical_align INTEGER,
    horizontal_align INTEGER,
    background_opacity REAL,
    rounded_radius REAL,
    banners INTEGER DEFAULT 0,
    logo_image_large TEXT,
    logo_image_small TEXT,
    logo_image_original TEXT,
    logo_image_android_320 TEXT,
    logo_image_android_480 TEXT,
    logo_image_android_800 TEXT,
    logo_image_android_1280 TEXT,
    logo_image_android_1920 TEXT,
    logo_image_android_2560 TEXT,
    photo_image_large TEXT,
    photo_image_small TEXT,
    photo_image_original TEXT,
    photo_image_android_320 TEXT,
    photo_image_android_480 TEXT,
    photo_image_android_800 TEXT,
    photo_image_android_1280 TEXT,
    photo_image_android_1920 TEXT,
    photo_image_android_2560 TEXT,
    background_image_large TEXT,
    background_image_small TEXT,
    background_image_original TEXT,
    background_image_android_320 TEXT,
    background_image_android_480 TEXT,
    background_image_android_800 TEXT,
    background_image_android_1280 TEXT,
    background_image_android_1920 TEXT,
    background_image_android_2560 TEXT,
    background_image_position TEXT,
    tablet_background_image_large TEXT,
    tablet_background_image_small TEXT,
    tablet_background_image_original TEXT,
    tablet_background_image_android_320 TEXT,
    tablet_background_image_android_480 TEXT,
    tablet_background_image_android_800 TEXT,
    tablet_background_image_android_1280 TEXT,
    tablet_background_image_android_1920 TEXT,
    tablet_background_image_android_2560 TEXT,
    tablet_background_image_position TEXT
);

CREATE TABLE app_status (
    _id INTEGER PRIMARY KEY,
    protection INTEGER DEFAULT 0,
    can_register INTEGER DEFAULT 0,
    status TEXT
);

CREATE TABLE login_user (
    _id INTEGER PRIMARY KEY,
    token TEXT,
    email TEXT
);

CREATE TABLE gadget (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    key TEXT,
    is_sub INTEGER DEFAULT 0,
    is_finished INTEGER DEFAULT 1,
    position INTEGER,
    icon_large TEXT,
    icon_is_dynamic_svg INTEGER DEFAULT 0,
    events_count INTEGER DEFAULT 0
);

CREATE TABLE sub_gadget (
    _id INTEGER PRIMARY KEY,
    gadget_id INTEGER,
    sub_gadget_id INTEGER,
    position INTEGER
);

CREATE TABLE key_value_saveable (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    gadget_id INTEGER,
    parent_id INTEGER,
    key TEXT,
    value TEXT
);
