/*
 * Stand-in for the store's backend server, which can't be had: the take-away part of
 * StandInServer. Catalogue pages, search, next category, the carts (one per gadget, in memory),
 * orders by period and reorder, from the data file's "take_away" and "orders".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Answer;

import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.bool;
import static standin.server.StandInServer.isEmpty;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.str;

class TakeAway {

    static final int PAGE_SIZE = 20;
    static final int FIRST_PAGE = 1;

    private final Map<Long, Shop> mShops = new HashMap<>();
    private final List<JsonObject> mOrders = new ArrayList<>();
    private long mNextLineId = 1;

    /**
     * @param takeAway {"<gadget id>": {"items":[..], "tax_percent", "tax_title", "tax_is_included",
     *                 "delivery_type", "delivery_price", "cart":[..]}}
     * @param orders   orders as in the data file; "days_ago" becomes "created_at" here
     */
    TakeAway(JsonObject takeAway, JsonArray orders) {
        for (Map.Entry<String, JsonElement> entry : takeAway.entrySet()) {
            long gadgetId = Long.parseLong(entry.getKey());
            mShops.put(gadgetId, new Shop(gadgetId, entry.getValue().getAsJsonObject()));
        }
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (JsonElement element : orders) {
            mOrders.add(order(element.getAsJsonObject(), now));
        }
    }

    // Catalogue

    /**
     * Children of category_id (or the first level, also for 0), or with "query" the products of the
     * whole gadget whose name holds it; type "categories" keeps categories only. Pages of 20 from 1.
     */
    Answer items(long gadgetId, Map<String, String> query) {
        Shop shop = mShops.get(gadgetId);
        if (shop == null) return noShop(gadgetId);
        List<JsonObject> list = new ArrayList<>();
        String search = query.get("query");
        if (!isEmpty(search)) {
            String needle = search.toLowerCase(Locale.ROOT);
            for (JsonObject node : shop.all) {
                if (isProduct(node) && str(node, "name", "").toLowerCase(Locale.ROOT).contains(needle)) {
                    list.add(node);
                }
            }
        } else if (!isEmpty(query.get("category_id")) && !"0".equals(query.get("category_id"))) {
            // the category picker asks for the first level with category_id=0
            JsonObject category = shop.nodes.get(parseLong(query.get("category_id")));
            if (category == null) {
                return Answer.error(404, "not_found", "Category not found");
            }
            for (JsonElement child : arr(category, "children")) {
                list.add(child.getAsJsonObject());
            }
        } else {
            for (JsonElement root : shop.roots) {
                list.add(root.getAsJsonObject());
            }
        }
        if ("categories".equals(query.get("type"))) {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonObject node : list) {
                if (!isProduct(node)) categories.add(node);
            }
            list = categories;
        }
        int page = isEmpty(query.get("page")) ? FIRST_PAGE : (int) parseLong(query.get("page"));
        int from = (page - FIRST_PAGE) * PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + PAGE_SIZE; i++) {
            items.add(shop.item(list.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("total_pages_count", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return Answer.ok(result);
    }

    /**
     * The category after (bottom_pull=true) or before the given one among its sibling categories,
     * wrapping around.
     */
    Answer nextCategory(long gadgetId, Map<String, String> query) {
        Shop shop = mShops.get(gadgetId);
        if (shop == null) return noShop(gadgetId);
        long categoryId = parseLong(query.get("category_id"));
        JsonObject category = shop.nodes.get(categoryId);
        if (category == null || isProduct(category)) {
            return Answer.error(404, "not_found", "Category not found");
        }
        JsonObject parent = shop.parents.get(categoryId);
        JsonArray siblings = parent != null ? arr(parent, "children") : shop.roots;
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement sibling : siblings) {
            if (!isProduct(sibling.getAsJsonObject())) categories.add(sibling.getAsJsonObject());
        }
        int index = categories.indexOf(category);
        int step = "true".equals(query.get("bottom_pull")) ? 1 : -1;
        JsonObject next = categories.get((index + step + categories.size()) % categories.size());
        return Answer.ok(shop.item(next));
    }

    // Cart

    /**
     * Adds one of the product or removes one; a product that is not available adds nothing.
     */
    Answer fast(long gadgetId, Map<String, String> form) {
        Shop shop = mShops.get(gadgetId);
        if (shop == null) return noShop(gadgetId);
        long productId = parseLong(form.get("product_id"));
        JsonObject product = shop.nodes.get(productId);
        if (product == null || !isProduct(product)) {
            return Answer.error(404, "not_found", "Product not found");
        }
        int added = 0;
        int removed = 0;
        // the newest line of that product gains or loses one; a product not in the cart is added
        // in its first size
        int last = shop.cart.size() - 1;
        while (last >= 0 && shop.cart.get(last).productId != productId) last--;
        if ("true".equals(form.get("add"))) {
            if (bool(product, "available", true)) {
                if (last >= 0) {
                    shop.cart.get(last).quantity++;
                } else {
                    shop.addToCart(productId, firstSizeId(product), 1);
                }
                added = 1;
            }
        } else if (last >= 0) {
            if (--shop.cart.get(last).quantity == 0) shop.cart.remove(last);
            removed = 1;
        }
        JsonObject result = new JsonObject();
        result.addProperty("items_count", shop.cartCount());
        result.addProperty("items_added", added);
        result.addProperty("items_removed", removed);
        return Answer.ok(result);
    }

    Answer cart(long gadgetId) {
        Shop shop = mShops.get(gadgetId);
        if (shop == null) return noShop(gadgetId);
        JsonArray items = new JsonArray();
        for (Line line : shop.cart) {
            items.add(shop.cartItem(line.id, line.productId, line.sizeId, line.quantity));
        }
        JsonObject cart = new JsonObject();
        cart.add("items", items);
        shop.totals(cart);
        return Answer.ok(cart);
    }

    // Orders

    /**
     * Orders of the last 7 days (week), 30 days (month) or all, newest first.
     */
    Answer orders(String period) {
        long days;
        if (isEmpty(period) || "all".equals(period)) {
            days = -1;
        } else if ("week".equals(period)) {
            days = 7;
        } else if ("month".equals(period)) {
            days = 30;
        } else {
            return Answer.error(422, "invalid_period", "Unknown period " + period);
        }
        Instant since = Instant.now().minus(days, ChronoUnit.DAYS);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : mOrders) {
            if (days < 0 || !createdAt(order).isBefore(since)) list.add(order);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return createdAt(b).compareTo(createdAt(a));
            }
        });
        JsonArray orders = new JsonArray();
        for (JsonObject order : list) {
            orders.add(order);
        }
        JsonObject result = new JsonObject();
        result.add("orders", orders);
        return Answer.ok(result);
    }

    /**
     * Copies the order's items (available products only) into the gadget's cart.
     */
    Answer reorder(long gadgetId, long orderId) {
        Shop shop = mShops.get(gadgetId);
        if (shop == null) return noShop(gadgetId);
        JsonObject order = null;
        for (JsonObject o : mOrders) {
            if (o.get("id").getAsLong() == orderId) order = o;
        }
        if (order == null) {
            return Answer.error(404, "not_found", "Order not found");
        }
        for (JsonElement element : arr(order, "items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = shop.nodes.get((long) num(obj(item, "product"), "id", -1));
            if (product != null && isProduct(product) && bool(product, "available", true)) {
                JsonElement size = item.get("size");
                Long sizeId = size != null && size.isJsonObject() ? (Long) (long) num(size.getAsJsonObject(), "id", 0)
                        : firstSizeId(product);
                shop.addToCart(product.get("id").getAsLong(), sizeId, (int) num(item, "quantity", 1));
            }
        }
        return Answer.ok(new JsonObject());
    }

    /**
     * The order as the app reads it: "days_ago" turned into "created_at", items given as
     * {"product_id", "quantity", "size_id"} filled out from the catalogue, totals filled in.
     */
    private JsonObject order(JsonObject data, Instant now) {
        JsonObject order = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (!"days_ago".equals(entry.getKey()) && !"items".equals(entry.getKey())) {
                order.add(entry.getKey(), entry.getValue());
            }
        }
        if (data.has("days_ago")) {
            // fractions of a day too (0.5 = twelve hours ago)
            long seconds = Math.round(data.get("days_ago").getAsDouble() * 24 * 60 * 60);
            order.addProperty("created_at", now.minusSeconds(seconds).toString());
        }
        JsonArray widgets = arr(data, "widgets");
        Shop shop = widgets.size() > 0 ? mShops.get(widgets.get(0).getAsLong()) : null;
        if (shop == null && mShops.size() == 1) shop = mShops.values().iterator().next();
        if (!order.has("widgets") && shop != null) {
            widgets = new JsonArray();
            widgets.add(new JsonPrimitive(shop.gadgetId));
            order.add("widgets", widgets);
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : arr(data, "items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("product_id") && shop != null && shop.nodes.containsKey(item.get("product_id").getAsLong())) {
                Long sizeId = item.has("size_id") ? (Long) item.get("size_id").getAsLong()
                        : firstSizeId(shop.nodes.get(item.get("product_id").getAsLong()));
                items.add(shop.cartItem(mNextLineId++, item.get("product_id").getAsLong(), sizeId,
                        (int) num(item, "quantity", 1)));
            } else {
                items.add(item);
            }
        }
        order.add("items", items);
        if (shop != null) {
            JsonObject totals = new JsonObject();
            totals.add("items", items);
            shop.totals(totals);
            for (Map.Entry<String, JsonElement> entry : totals.entrySet()) {
                if (!order.has(entry.getKey())) order.add(entry.getKey(), entry.getValue());
            }
        }
        if (!order.has("status")) order.addProperty("status", "new");
        return order;
    }

    private static Instant createdAt(JsonObject order) {
        try {
            return Instant.parse(str(order, "created_at", ""));
        } catch (DateTimeParseException e) {
            return Instant.EPOCH;
        }
    }

    // Helpers

    static boolean isProduct(JsonObject node) {
        return "item".equals(str(node, "type", "item"));
    }

    private static Long firstSizeId(JsonObject product) {
        JsonArray prices = arr(product, "prices");
        return prices.size() > 0 ? (long) num(prices.get(0).getAsJsonObject(), "id", 0) : null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Answer noShop(long gadgetId) {
        return Answer.error(404, "not_found", "No take-away gadget " + gadgetId);
    }

    private static float round(double value) {
        return Math.round(value * 100) / 100f;
    }

    /**
     * One cart line: a product in one size.
     */
    private static class Line {
        long id;
        long productId;
        Long sizeId;
        int quantity;
    }

    /**
     * A take-away gadget: its catalogue tree, indexed by id, and its cart.
     */
    private class Shop {
        final long gadgetId;
        final JsonObject settings;
        final JsonArray roots;
        final Map<Long, JsonObject> nodes = new HashMap<>();
        /** Parent of each node; absent for the first level. */
        final Map<Long, JsonObject> parents = new HashMap<>();
        /** Every node, depth first. */
        final List<JsonObject> all = new ArrayList<>();
        final List<Line> cart = new ArrayList<>();

        Shop(long gadgetId, JsonObject settings) {
            this.gadgetId = gadgetId;
            this.settings = settings;
            this.roots = arr(settings, "items");
            index(roots, null);
            // "cart": [{"product_id", "quantity", "size_id"}], what the user had put in before
            for (JsonElement element : arr(settings, "cart")) {
                JsonObject line = element.getAsJsonObject();
                long productId = line.get("product_id").getAsLong();
                if (nodes.containsKey(productId)) {
                    addToCart(productId, line.has("size_id") ? (Long) line.get("size_id").getAsLong()
                            : firstSizeId(nodes.get(productId)), (int) num(line, "quantity", 1));
                }
            }
        }

        private void index(JsonArray list, JsonObject parent) {
            for (JsonElement element : list) {
                JsonObject node = element.getAsJsonObject();
                long id = node.get("id").getAsLong();
                nodes.put(id, node);
                all.add(node);
                if (parent != null) parents.put(id, parent);
                index(arr(node, "children"), node);
            }
        }

        /**
         * The node without its children, with "items_count" (children) and "products_count"
         * (products below) filled in; a product has at least one piece in a pack.
         */
        JsonObject item(JsonObject node) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : node.entrySet()) {
                if (!"children".equals(entry.getKey())) item.add(entry.getKey(), entry.getValue());
            }
            item.addProperty("items_count", arr(node, "children").size());
            item.addProperty("products_count", productsBelow(node));
            if (isProduct(node) && !item.has("available")) item.addProperty("available", true);
            if (isProduct(node) && !item.has("quantity_in_pack")) item.addProperty("quantity_in_pack", 1);
            return item;
        }

        private int productsBelow(JsonObject node) {
            int count = 0;
            for (JsonElement child : arr(node, "children")) {
                count += isProduct(child.getAsJsonObject()) ? 1 : productsBelow(child.getAsJsonObject());
            }
            return count;
        }

        void addToCart(long productId, Long sizeId, int quantity) {
            for (Line line : cart) {
                if (line.productId == productId && (sizeId == null ? line.sizeId == null : sizeId.equals(line.sizeId))) {
                    line.quantity += quantity;
                    return;
                }
            }
            Line line = new Line();
            line.id = mNextLineId++;
            line.productId = productId;
            line.sizeId = sizeId;
            line.quantity = quantity;
            cart.add(line);
        }

        int cartCount() {
            int count = 0;
            for (Line line : cart) {
                count += line.quantity;
            }
            return count;
        }

        /**
         * A TakeAwayCartItemsResponse.Item: "price" is the size's (discounted) price per piece,
         * "initial_price" the one before the discount.
         */
        JsonObject cartItem(long lineId, long productId, Long sizeId, int quantity) {
            JsonObject product = nodes.get(productId);
            JsonObject size = null;
            for (JsonElement price : arr(product, "prices")) {
                if (sizeId != null && (long) num(price.getAsJsonObject(), "id", 0) == sizeId) {
                    size = price.getAsJsonObject();
                }
            }
            double price = size != null ? num(size, "price", 0) : num(product, "price", 0);
            double discount = num(product, "discount", 0);
            JsonObject productJson = item(product);
            productJson.addProperty("added_widget_id", gadgetId);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", lineId);
            item.addProperty("item_type", "product");
            item.add("product", productJson);
            item.addProperty("price", round(price));
            item.addProperty("initial_price", round(discount > 0 && discount < 100 ? price * 100 / (100 - discount) : price));
            item.addProperty("discount", (int) discount);
            item.addProperty("quantity", quantity);
            if (size != null) item.add("size", size);
            return item;
        }

        /**
         * Fills total_price (items, pieces in pack, delivery, tax on top when not included), tax and
         * delivery fields and widgets into a cart or order holding "items".
         */
        void totals(JsonObject holder) {
            double total = 0;
            for (JsonElement element : arr(holder, "items")) {
                JsonObject item = element.getAsJsonObject();
                int inPack = Math.max(1, (int) num(obj(item, "product"), "quantity_in_pack", 1));
                total += num(item, "price", 0) * inPack * num(item, "quantity", 1);
            }
            String deliveryType = str(settings, "delivery_type", "pick_up");
            double deliveryPrice = num(settings, "delivery_price", 0);
            if ("delivery".equals(deliveryType)) total += deliveryPrice;
            // prices without tax get it on top (delivery too), as the app takes it out of the total
            double taxPercent = num(settings, "tax_percent", 0);
            if (!bool(settings, "tax_is_included", false)) total += total * taxPercent / 100;
            holder.addProperty("total_price", round(total));
            holder.addProperty("tax_percent", taxPercent);
            holder.addProperty("tax_title", str(settings, "tax_title", "VAT"));
            holder.addProperty("tax_is_included", bool(settings, "tax_is_included", false));
            holder.addProperty("delivery_type", deliveryType);
            holder.addProperty("delivery_price", deliveryPrice);
            JsonArray widgets = new JsonArray();
            widgets.add(new JsonPrimitive(gadgetId));
            holder.add("widgets", widgets);
        }
    }
}
