/*
 * Stand-in for the platform's dolphin server (not part of this product's code): the entities of
 * all farms, URI -> attributes, seeded from entities.json.
 */
package eu.dalvorix.stub.dolphin;

import groovy.json.JsonSlurper;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityStore {

    static final EntityStore INSTANCE = new EntityStore();

    private final Map<String, Map<String, Object>> entities = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private EntityStore() {
        List<Map<String, Object>> seed = (List<Map<String, Object>>) new JsonSlurper().parse(
                new InputStreamReader(getClass().getResourceAsStream("entities.json"), StandardCharsets.UTF_8));
        for (Map<String, Object> entity : seed) {
            // JSON decimals arrive as BigDecimal, the models carry Doubles
            entity.replaceAll((key, value) -> value instanceof BigDecimal ? ((BigDecimal) value).doubleValue() : value);
            put(entity);
        }
    }

    synchronized void put(Map<String, Object> entity) {
        entities.put((String) entity.get("URI"), new LinkedHashMap<>(entity));
    }

    synchronized Map<String, Object> get(String uri) {
        Map<String, Object> entity = entities.get(uri);
        return entity == null ? null : new LinkedHashMap<>(entity);
    }

    synchronized void set(String uri, String key, Object value) {
        Map<String, Object> entity = entities.get(uri);
        if (entity != null) {
            entity.put(key, value);
        }
    }

    synchronized void remove(String uri) {
        entities.remove(uri);
    }

    /**
     * The entities of the type whose attributes equal every criterion; a null criterion matches
     * all.
     */
    synchronized List<Map<String, Object>> find(String type, Map<String, Object> criteria) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entity : entities.values()) {
            boolean matches = type.equals(entity.get("item_id_type"));
            for (Map.Entry<String, Object> c : criteria.entrySet()) {
                matches &= c.getValue() == null || c.getValue().equals(entity.get(c.getKey()));
            }
            if (matches) {
                found.add(new LinkedHashMap<>(entity));
            }
        }
        return found;
    }
}
