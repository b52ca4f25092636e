-- The gadgets of each sub-gadget strip: a sub_gadget row (gadget_id = the host gadget) with the
-- gadget it shows, whose _id is the row id.
CREATE VIEW subgadget_with_gadget AS
SELECT gadget._id AS _id,
    gadget.title AS title,
    gadget.key AS key,
    gadget.icon_large AS icon_large,
    gadget.icon_is_dynamic_svg AS icon_is_dynamic_svg,
    gadget.events_count AS events_count,
    sub_gadget.gadget_id AS gadget_id,
    sub_gadget.position AS position
FROM sub_gadget JOIN gadget ON gadget._id = sub_gadget.sub_gadget_id;
