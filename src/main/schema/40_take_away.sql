-- The take-away shop's first level from the content: items (root_id = the gadget; parent_id = the
-- gadget at the top, else the parent item) and their prices or sizes (item_id = the item).
-- Deeper levels come from the server page by page and are not stored.

CREATE TABLE take_away_item (
    _id INTEGER PRIMARY KEY,
    root_id INTEGER,
    parent_id INTEGER,
    type TEXT,
    name TEXT,
    subtitle TEXT,
    description TEXT,
    photo_original TEXT,
    status TEXT,
    barcode1 TEXT,
    barcode2 TEXT,
    quantity_in_pack INTEGER,
    items_count INTEGER,
    products_count INTEGER,
    discount REAL,
    position INTEGER
);

CREATE TABLE take_away_item_price (
    _id INTEGER PRIMARY KEY,
    remote_id INTEGER,
    item_id INTEGER,
    price REAL,
    name TEXT
);

-- One row per item and price (the LEFT join keeps items without prices); the list groups it by
-- _id. Columns are named <alias>_<column>, but the item's own _id stays _id.
CREATE VIEW take_away_price_view AS
SELECT take_away_item._id AS _id,
    take_away_item.root_id AS take_away_item_root_id,
    take_away_item.parent_id AS take_away_item_parent_id,
    take_away_item.type AS take_away_item_type,
    take_away_item.name AS take_away_item_name,
    take_away_item.subtitle AS take_away_item_subtitle,
    take_away_item.description AS take_away_item_description,
    take_away_item.photo_original AS take_away_item_photo_original,
    take_away_item.status AS take_away_item_status,
    take_away_item.barcode1 AS take_away_item_barcode1,
    take_away_item.barcode2 AS take_away_item_barcode2,
    take_away_item.quantity_in_pack AS take_away_item_quantity_in_pack,
    take_away_item.items_count AS take_away_item_items_count,
    take_away_item.products_count AS take_away_item_products_count,
    take_away_item.discount AS take_away_item_discount,
    take_away_item.position AS take_away_item_position,
    take_away_item_price._id AS take_away_item_price__id,
    take_away_item_price.remote_id AS take_away_item_price_remote_id,
    take_away_item_price.item_id AS take_away_item_price_item_id,
    take_away_item_price.price AS take_away_item_price_price,
    take_away_item_price.name AS take_away_item_price_name
FROM take_away_item
    LEFT JOIN take_away_item_price AS take_away_item_price ON take_away_item_price.item_id = take_away_item._id;
