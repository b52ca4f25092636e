-- Stamp card gadget: its stamps (saved from the content, DataStore.StampGadgetItem; collected_amount
-- and last_update (epoch seconds) are updated by CreateAndClearStampByTokenRequest) and the
-- collected stamps (Stamp.Issuance), one row each, grouped into cards by stamp_history_id.

CREATE TABLE stamp_item (
    _id INTEGER PRIMARY KEY,
    gadget_id INTEGER,
    title TEXT,
    latitude TEXT,
    longitude TEXT,
    radius REAL,
    interval INTEGER,
    limit_amount INTEGER,
    collected_amount INTEGER DEFAULT 0,
    last_update INTEGER
);

CREATE TABLE stamp_history_items (
    _id INTEGER PRIMARY KEY,
    gadget_id INTEGER,
    stamp_history_id INTEGER,
    is_cleared INTEGER DEFAULT 0,
    stamp_history_collected_amount INTEGER,
    stamp_history_limit_amount INTEGER,
    stamp_history_start_time INTEGER,
    stamp_history_updated_at INTEGER,
    latitude TEXT,
    longitude TEXT
);
