-- The information gadget's tree: items (parent_id = the parent item, or the gadget at the top;
-- root_id = the gadget), the tags of each item and its contacts.

CREATE TABLE information_item (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    type TEXT,
    description TEXT,
    photo_original TEXT,
    address TEXT,
    latitude REAL,
    longitude REAL,
    position INTEGER,
    parent_id INTEGER,
    root_id INTEGER
);

CREATE TABLE tags (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    parent_id INTEGER,
    gadget_id INTEGER
);

CREATE TABLE contacts_and_socials (
    _id INTEGER PRIMARY KEY,
    parentId INTEGER,
    type TEXT,
    title TEXT,
    val TEXT,
    item_type TEXT
);

-- One row per item, tag and child (LEFT joins keep items without tags or children); the list
-- groups it by _id. Columns are named <alias>_<column>, but the item's own _id stays _id.
CREATE VIEW information_with_tags_view AS
SELECT information_item._id AS _id,
    information_item.title AS information_item_title,
    information_item.type AS information_item_type,
    information_item.description AS information_item_description,
    information_item.photo_original AS information_item_photo_original,
    information_item.address AS information_item_address,
    information_item.latitude AS information_item_latitude,
    information_item.longitude AS information_item_longitude,
    information_item.position AS information_item_position,
    information_item.parent_id AS information_item_parent_id,
    information_item.root_id AS information_item_root_id,
    Tags._id AS Tags__id,
    Tags.title AS Tags_title,
    Tags.parent_id AS Tags_parent_id,
    Tags.gadget_id AS Tags_gadget_id,
    children_count._id AS children_count__id
FROM information_item AS information_item
    LEFT OUTER JOIN tags AS Tags ON Tags.parent_id = information_item._id
    LEFT OUTER JOIN information_item AS children_count ON children_count.parent_id = information_item._id;
