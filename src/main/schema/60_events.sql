-- The events of the events gadgets, saved from the content (DataStore.EventsGadgetItem); a push
-- opens one of them by its id.
CREATE TABLE events_gadget_item (
    _id INTEGER PRIMARY KEY,
    gadget_id INTEGER,
    title TEXT,
    description TEXT,
    start_date TEXT,
    photo_original TEXT
);
