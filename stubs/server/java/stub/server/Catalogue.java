// Stand-in for the app's content server, used by the tests and the start command: the catalogue from the data files and the info.php answers computed from it.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalogue {
    static final class User { String id, user, password, pin, due, name; }
    static final class Link { String label, format; boolean sub; }
    static final class Title {
        String id, title, year, genre, runtime, imdb, added, plot, format, trailer;
        boolean adult, series;
        List<Link> links = List.of();
        List<List<String>> seasons = List.of();
    }
    static final class Channel { String id, name, cat, format; List<List<String>> schedule = List.of(); }
    static final class Data {
        JsonObject varios;
        List<List<String>> menu;
        List<Title> movies, series;
        LinkedHashMap<String, List<String>> guides;
        List<Channel> channels;
    }
    /** Per-user stored state: PIN override, favourite titles, watch records {posMs, durMs, finished, tick}. */
    static final class UserState {
        String pin;
        final Set<String> favs = new HashSet<>();
        final Map<String, long[]> watch = new HashMap<>();
    }

    static final Map<String, String> EXT = Map.of("dash", "mpd", "ss", "ism/Manifest", "hls", "m3u8", "mp4", "mp4");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Map<String, String>> updates;
    final Data data;
    final Map<String, Title> titles = new LinkedHashMap<>();

    Catalogue(Path dir) throws IOException {
        Gson g = new Gson();
        List<User> us = g.fromJson(read(dir, "users.json"), new TypeToken<List<User>>() {}.getType());
        for (User u : us) users.put(u.user, u);
        updates = g.fromJson(read(dir, "updates.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        data = g.fromJson(read(dir, "catalogue.json"), Data.class);
        for (Title t : data.movies) titles.put(t.id, t);
        for (Title t : data.series) { t.series = true; titles.put(t.id, t); }
    }

    private static String read(Path dir, String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    // ---- keys: "m1:0" (link) -> "m1"; episode "s1-2-1" -> title "s1" ----
    static String playKey(String v) { int i = v.indexOf(':'); return i < 0 ? v : v.substring(0, i); }
    static String titleKey(String v) { String k = playKey(v); int i = k.indexOf('-'); return i < 0 ? k : k.substring(0, i); }

    boolean exists(String v) {
        String k = playKey(v);
        return titles.containsKey(k) || channel(k) != null || episode(k) != null;
    }
    Channel channel(String id) { return data.channels.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null); }
    /** Episode id "s1-2-1" → {series, season index, episode index, title}, or null. */
    Object[] episode(String id) {
        String[] p = id.split("-");
        Title t = p.length == 3 ? titles.get(p[0]) : null;
        try {
            int s = Integer.parseInt(p[1]) - 1, e = Integer.parseInt(p[2]) - 1;
            return t == null || !t.series ? null : new Object[] {t, s, e, t.seasons.get(s).get(e)};
        } catch (RuntimeException ex) { return null; }
    }

    /** Ordered map from key, value pairs, so answers keep a stable field order. */
    static Map<String, Object> orderedMap(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static String img(String base, String name) { return base + "/img/" + name + ".png"; }
    static String date(String iso) { String[] p = iso.split("-"); return p[2] + "/" + p[1] + "/" + p[0]; }
    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ---- cards ----
    Map<String, Object> card(Title t, String row, String size, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("titulolinea", row); m.put("idsize", size); m.put("item", t.title);
        m.put("subitem", t.year + " · " + t.genre + (t.series ? " · " + t.seasons.size() + " temporadas" : ""));
        m.put("poster", img(base, (t.series ? "series-" : "movie-") + t.id));
        m.put("posterback", img(base, "back-" + t.id));
        m.put("idoption", t.series ? "502" : "501"); m.put("val1", t.id);
        m.put("fagrega", date(t.added)); m.put("sinopsis", t.plot); m.put("genero", t.genre);
        m.put("runtimenumtemp", t.runtime + " min"); m.put("myear", t.year); m.put("imdbscore", t.imdb);
        return m;
    }
    static Map<String, Object> link(String row, String size, String item, String sub, String poster, String op, String val1) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("titulolinea", row); m.put("idsize", size); m.put("item", item); m.put("subitem", sub);
        m.put("poster", poster); m.put("idoption", op); m.put("val1", val1);
        return m;
    }
    Map<String, Object> channelCard(Channel c, String row, String base) {
        String[] now = onAir(c);
        Map<String, Object> m = link(row, "3", c.name, now[0], img(base, "logo-" + c.id), "9004", c.id);
        m.put("TITLE", now[0]); m.put("Horario", now[1]); m.put("Description", now[2]);
        return m;
    }
    /** Started or partly watched movies and episodes, latest first; they play at once (9003), or open the preview on home. */
    List<Map<String, Object>> continuing(UserState st, String row, String base, boolean home) {
        List<Map<String, Object>> out = new ArrayList<>();
        st.watch.entrySet().stream().filter(e -> e.getValue()[2] == 0)
            .sorted((a, b) -> Long.compare(b.getValue()[3], a.getValue()[3])).forEach(e -> {
                Title t = titles.get(e.getKey());
                Object[] ep = episode(e.getKey());
                if (t != null && !t.series) {
                    Map<String, Object> m = card(t, row, "1", base);
                    if (!home) m.put("idoption", "9003");
                    out.add(m);
                } else if (ep != null) {
                    Title s = (Title) ep[0];
                    Map<String, Object> m = link(row, "1", s.title + " T" + ((int) ep[1] + 1) + "E" + ((int) ep[2] + 1),
                        (String) ep[3], img(base, "ep-" + e.getKey()), home ? "502" : "9003", home ? s.id : e.getKey());
                    m.put("posterback", img(base, "back-" + s.id)); m.put("genero", s.genre); m.put("myear", s.year);
                    m.put("runtimenumtemp", s.runtime + " min"); m.put("sinopsis", s.plot);
                    out.add(m);
                }
            });
        return out;
    }

    List<Title> list(boolean series, boolean adult) {
        return (series ? data.series : data.movies).stream().filter(t -> t.adult == adult).collect(Collectors.toList());
    }
    /** One row per group, in order of first appearance (or as sorted by the caller). */
    Map<String, Object> rows(List<Title> ts, Function<Title, String> group, Comparator<String> order, String base) {
        Map<String, List<Title>> groups = new TreeMap<>(order);
        for (Title t : ts) groups.computeIfAbsent(group.apply(t), k -> new ArrayList<>()).add(t);
        Map<String, Object> out = new LinkedHashMap<>();
        groups.forEach((k, v) -> out.put("g-" + norm(k), v.stream().map(t -> card(t, k, "5", base)).collect(Collectors.toList())));
        return out;
    }
    static Comparator<String> firstSeen(List<Title> ts, Function<Title, String> group) {
        List<String> seen = ts.stream().map(group).distinct().collect(Collectors.toList());
        return Comparator.comparingInt(seen::indexOf);
    }

    // ---- info.php (JSON ops) ----
    Object info(UserState st, String op, String v1, String v2, String base) {
        boolean ser = op.startsWith("3") || op.equals("50");
        List<Title> all = list(ser, false);
        String kind = ser ? "series" : "películas";
        Map<String, Object> rows = new LinkedHashMap<>();
        Predicate<Title> grid = null;
        String gridTitle = null;
        switch (op) {
            case "0": return home(st, base);
            case "10": return search(v1, base);
            case "501": case "502": return preview(st, v1, op.equals("502"), base);
            case "503": return episodes(st, v1, v2, base);
            case "9001": case "9002": case "9003": case "9004": case "9005": return stream(st, op, v1, base);
            case "40": case "50": {
                String g = ser ? "31" : "21", s = ser ? "30" : "20";
                List<Object> ex = new ArrayList<>(List.of(
                    link("Explorar " + kind, "2", "Por año", "", "null", s + "0", "null"),
                    link("", "2", "Por género", "", "null", s + "1", "null"),
                    link("", "2", "Destacadas", "", "null", s + "2", "null"),
                    link("", "2", "Mis favoritas", "", "null", g + "2", "null")));
                all.stream().map(t -> t.genre).distinct().forEach(x -> ex.add(link("", "2", x, "", "null", g + "0", x)));
                rows.put("explorar", ex);
                rows.putAll(rows(all, t -> t.genre, firstSeen(all, t -> t.genre), base));
                break;
            }
            case "90": rows.putAll(rows(list(false, true), t -> t.genre, Comparator.naturalOrder(), base)); break;
            case "200": case "300": {
                List<Object> years = new ArrayList<>();
                all.stream().map(t -> t.year).distinct().sorted(Comparator.reverseOrder())
                    .forEach(y -> years.add(link(years.isEmpty() ? "Años" : "", "2", y, "", "null", op.charAt(0) + "11", y)));
                rows.put("anios", years);
                rows.putAll(rows(all, t -> t.year, Comparator.reverseOrder(), base));
                break;
            }
            case "201": case "301": {
                List<Object> gs = new ArrayList<>();
                all.stream().map(t -> t.genre).distinct()
                    .forEach(x -> gs.add(link(gs.isEmpty() ? "Géneros" : "", "2", x, "", "null", op.charAt(0) + "10", x)));
                rows.put("generos", gs);
                rows.putAll(rows(all, t -> t.genre, firstSeen(all, t -> t.genre), base));
                break;
            }
            case "202": case "302": {
                List<Object> fav = all.stream().filter(t -> st.favs.contains(t.id)).map(t -> card(t, "Mis favoritas", "5", base)).collect(Collectors.toList());
                if (!fav.isEmpty()) rows.put("favoritas", fav);
                rows.put("recientes", all.stream().sorted(Comparator.comparing((Title t) -> t.added).reversed()).limit(10)
                    .map(t -> card(t, "Agregadas recientemente", "5", base)).collect(Collectors.toList()));
                break;
            }
            case "20": case "30": grid = t -> true; gridTitle = ser ? "Series" : "Películas"; break;
            case "210": case "310": grid = t -> t.genre.equals(v1); gridTitle = v1; break;
            case "211": case "311": grid = t -> t.year.equals(v1); gridTitle = kind + " de " + v1; break;
            case "212": case "312": grid = t -> st.favs.contains(t.id); gridTitle = "Mis favoritas"; break;
            case "60": {
                List<Map<String, Object>> c = continuing(st, "Continuar viendo", base, false);
                return c.isEmpty() ? Map.of() : Map.of("data", Map.of("continuar", c));
            }
            default: return null;
        }
        if (grid != null) {
            String gt = gridTitle;
            List<Object> cards = all.stream().filter(grid).map(t -> card(t, gt, "5", base)).collect(Collectors.toList());
            return cards.isEmpty() ? Map.of() : Map.of("data", Map.of("grid", cards));
        }
        return rows.isEmpty() ? Map.of() : Map.of("data", rows);
    }

    Map<String, Object> home(UserState st, String base) {
        JsonObject varios = data.varios.deepCopy();
        for (String k : varios.keySet())
            if (varios.get(k).isJsonPrimitive()) varios.addProperty(k, img(base, varios.get(k).getAsString()));
        List<Object> menu = data.menu.stream().map(e -> orderedMap("item", e.get(0), "icon", e.get(1), "idoption", e.get(2))).collect(Collectors.toList());
        Map<String, Object> rows = new LinkedHashMap<>();
        List<Map<String, Object>> cont = continuing(st, "Continuar viendo", base, true);
        if (!cont.isEmpty()) rows.put("continuar", cont);
        rows.put("recientes", list(false, false).stream().sorted(Comparator.comparing((Title t) -> t.added).reversed()).limit(8)
            .map(t -> card(t, "Películas recientes", "1", base)).collect(Collectors.toList()));
        rows.put("series", list(true, false).stream().map(t -> card(t, "Series", "5", base)).collect(Collectors.toList()));
        List<String> tv = data.guides.get("70");
        rows.put("envivo", data.channels.stream().filter(c -> tv.contains(c.cat)).map(c -> channelCard(c, "En vivo ahora", base)).collect(Collectors.toList()));
        List<Object> sec = new ArrayList<>();
        for (List<String> e : data.menu)
            if (List.of("40", "50", "30", "60", "70", "90", "100").contains(e.get(2)))
                sec.add(link(sec.isEmpty() ? "Explorar" : "", "4", e.get(0), "", img(base, "tile-" + e.get(2)), e.get(2), "null"));
        rows.put("secciones", sec);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("varios", varios); out.put("menuvertical", menu); out.put("data", rows);
        return out;
    }

    Map<String, Object> search(String q, String base) {
        String n = norm(q == null ? "" : q.trim());
        Map<String, Object> rows = new LinkedHashMap<>();
        for (boolean ser : new boolean[] {false, true}) {
            List<Object> hits = n.isEmpty() ? List.of() : list(ser, false).stream().filter(t -> norm(t.title).contains(n))
                .map(t -> card(t, ser ? "Series" : "Películas", "10", base)).collect(Collectors.toList());
            if (!hits.isEmpty()) rows.put(ser ? "series" : "peliculas", hits);
        }
        return Map.of("data", rows);
    }

    Object preview(UserState st, String id, boolean series, String base) {
        Title t = titles.get(id == null ? "" : id);
        if (t == null || t.series != series) return null;
        Map<String, Object> d = card(t, "", "", base);
        d.keySet().retainAll(List.of("item", "sinopsis", "fagrega", "runtimenumtemp", "genero", "imdbscore", "myear", "posterback"));
        d.put("fav", st.favs.contains(t.id) ? "1" : "0");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", List.of(d));
        if (series) {
            d.remove("runtimenumtemp");
            d.put("seasons", t.seasons.size() + (t.seasons.size() == 1 ? " temporada" : " temporadas"));
            String last = st.watch.entrySet().stream().filter(e -> titleKey(e.getKey()).equals(t.id) && e.getKey().contains("-"))
                .max(Comparator.comparingLong(e -> e.getValue()[3])).map(e -> e.getKey().split("-")[1]).orElse("");
            List<Object> ss = new ArrayList<>();
            for (int i = 1; i <= t.seasons.size(); i++)
                ss.add(orderedMap("title", "Temporada " + i, "idopt", "503", "val1", t.id, "val2", "" + i, "visto", last.equals("" + i) ? "1" : "0"));
            out.put("seasons", ss);
        } else {
            List<Object> ls = new ArrayList<>();
            for (int i = 0; i < t.links.size(); i++)
                ls.add(orderedMap("leyenda", t.links.get(i).label, "idopt", "9001", "val1", t.id + ":" + i));
            out.put("ligas", ls);
        }
        out.put("trailer", t.trailer == null ? List.of()
            : List.of(orderedMap("leyenda", "Ver tráiler", "idopt", "9002", "val1", t.id, "val2", "trailer")));
        return out;
    }

    Object episodes(UserState st, String id, String season, String base) {
        Title t = titles.get(id == null ? "" : id);
        if (t == null || !t.series) return null;
        List<Object> eps = new ArrayList<>();
        int s;
        try { s = Integer.parseInt(season); } catch (RuntimeException e) { s = 0; }
        if (s >= 1 && s <= t.seasons.size()) {
            List<String> names = t.seasons.get(s - 1);
            for (int e = 1; e <= names.size(); e++) {
                String eid = t.id + "-" + s + "-" + e;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("item", e + ". " + names.get(e - 1)); m.put("fagrega", date(t.added));
                m.put("runtimenumtemp", t.runtime + " min"); m.put("poster", img(base, "ep-" + eid));
                m.put("idoption", "9003"); m.put("val1", eid); m.put("val2", "" + s);
                m.put("capituleDuration", "" + Integer.parseInt(t.runtime) * 60); m.put("posicion", position(st, eid));
                eps.add(m);
            }
        }
        return Map.of("data", eps);
    }

    static String position(UserState st, String v) {
        long[] w = st.watch.get(playKey(v));
        return w == null || w[2] != 0 ? "0" : "" + w[0];
    }

    Object stream(UserState st, String op, String v1, String base) {
        String id = v1 == null ? "" : v1, key = playKey(id), file, format, srt = "";
        Title t = titles.get(key);
        Object[] ep = episode(key);
        Channel c = channel(key);
        if (op.equals("9002") && t != null && t.trailer != null) {
            file = t.id + "-trailer"; format = t.trailer;
        } else if ((op.equals("9001") || op.equals("9003")) && t != null && !t.series) {
            int i;
            try { i = id.contains(":") ? Integer.parseInt(id.substring(id.indexOf(':') + 1)) : 0; } catch (RuntimeException e) { return null; }
            if (i < 0 || i >= t.links.size()) return null;
            Link l = t.links.get(i);
            file = t.id + "-" + i; format = l.format;
            if (l.sub) srt = base + "/media/" + file + ".srt";
        } else if (op.equals("9003") && ep != null) {
            file = key; format = ((Title) ep[0]).format;
        } else if ((op.equals("9004") || op.equals("9005")) && c != null) {
            file = "live-" + c.id; format = c.format;
        } else return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("liga", base + "/media/" + file + "." + EXT.get(format)); m.put("ligasrt", srt); m.put("streamformat", format);
        m.put("posicion", op.equals("9002") || c != null ? "0" : position(st, key));
        m.put("fav", st.favs.contains(titleKey(key)) ? "1" : "0");
        return Map.of("data", List.of(m));
    }

    // ---- live guide (XML) ----
    /** Programmes of a channel from yesterday to tomorrow; each runs until the next one starts. */
    List<String[]> programmes(Channel c) {
        List<List<String>> sch = new ArrayList<>(c.schedule);
        sch.sort(Comparator.comparing(e -> e.get(0)));
        ZoneId z = ZoneId.systemDefault();
        List<ZonedDateTime> starts = new ArrayList<>();
        List<List<String>> items = new ArrayList<>();
        for (int d = -1; d <= 2; d++)
            for (List<String> e : sch) {
                starts.add(LocalDate.now(z).plusDays(d).atTime(LocalTime.parse(e.get(0))).atZone(z));
                items.add(e);
            }
        List<String[]> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i + 1 < starts.size(); i++) {
            long s = starts.get(i).toEpochSecond(), e = starts.get(i + 1).toEpochSecond();
            if (e <= now - 3 * 3600 || s >= now + 24 * 3600) continue;
            List<String> it = items.get(i);
            out.add(new String[] {it.get(1), "" + s, "" + (e - s), it.get(2),
                starts.get(i).format(HM) + " - " + starts.get(i + 1).format(HM)});
        }
        return out;
    }
    /** {title, time text, description} of the programme on air now. */
    String[] onAir(Channel c) {
        long now = System.currentTimeMillis() / 1000;
        for (String[] p : programmes(c))
            if (Long.parseLong(p[1]) <= now && now < Long.parseLong(p[1]) + Long.parseLong(p[2])) return new String[] {p[0], p[4], p[3]};
        return new String[] {"", "", ""};
    }

    String guide(String op, String cat, String base) {
        List<String> cats = data.guides.get(op);
        StringBuilder cs = new StringBuilder();
        for (int i = 0; i < cats.size(); i++) cs.append(i == 0 ? "" : ",").append(i).append('-').append(cats.get(i));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Items>\n");
        x.append("<Item EpisodeNumber=\"0\" title=\"").append(esc(cats.isEmpty() ? "" : cats.get(0)))
            .append("\" Poster=\"\" url=\"\" streamformat=\"\" LIVE=\"0\" categories=\"").append(esc(cs.toString())).append("\"><Guide/></Item>\n");
        int n;
        try { n = Integer.parseInt(cat == null ? "0" : cat); } catch (NumberFormatException e) { n = -1; }
        String name = n >= 0 && n < cats.size() ? cats.get(n) : null;
        for (Channel c : data.channels) {
            if (!c.cat.equals(name)) continue;
            x.append("<Item EpisodeNumber=\"").append(esc(c.id)).append("\" title=\"").append(esc(c.name))
                .append("\" Poster=\"").append(esc(img(base, "logo-" + c.id))).append("\" url=\"\" streamformat=\"\" LIVE=\"1\" idoption=\"")
                .append(op.equals("100") ? "9005" : "9004").append("\"><Guide>");
            for (String[] p : programmes(c))
                x.append("<Program TITLE=\"").append(esc(p[0])).append("\" PLAYSTART=\"").append(p[1]).append("\" PLAYDURATION=\"")
                    .append(p[2]).append("\" Description=\"").append(esc(p[3])).append("\" Horario=\"").append(p[4]).append("\"/>");
            x.append("</Guide></Item>\n");
        }
        return x.append("</Items>\n").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
