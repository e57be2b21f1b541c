// Stand-in for the app's own server, written for this project to run the app on this machine:
// the health calls (questionnaires, scores, pulse waves, home and calendar pages), worked out from
// what each user saved and from the weights and texts in /standin/data.json.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Fail;
import standin.StandInServer.Rec;
import standin.StandInServer.User;

final class Health {
    /** Constitution score keys, as the app's diagnosis reads them. */
    static final String[] PHY = {"phxscore", "qxxscore", "qyxscore", "srxscore", "txxscore", "tbzscore",
            "xyxscore", "yangxscore", "yinxscore"};
    /** Syndrome score keys of the app's MensScore (qixuscroe spelled as the app spells it). */
    static final String[] MENS = {"feiscore", "ganscore", "hanscore", "piscore", "qixuscroe", "qiyuscore",
            "rescore", "shenscore", "shirescore", "tanshiscore", "weiscore", "xinscore", "xuerescore",
            "xuexuscore", "xueyuscore", "yangkangscore", "yangxuscore", "yinxuscore"};
    private static final DateTimeFormatter PRECISE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    private final JSONObject data;
    private final JSONArray physiqueQuestions = new JSONArray();
    private final Map<String, JSONObject> phyWeights = new HashMap<>();
    private final double[] phyMax = new double[PHY.length];
    private long lastTick;

    Health() throws IOException {
        try (InputStream in = Health.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) throw new IOException("/standin/data.json is not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Flatten the questionnaire the way the app reads it: level "0" opens a group, "1" answers.
            JSONArray qs = data.getJSONArray("physiqueQuestions");
            for (int i = 0; i < qs.length(); i++) {
                JSONObject q = qs.getJSONObject(i);
                physiqueQuestions.put(phyItem(q.getString("id"), q.getString("text"), "0"));
                JSONArray as = q.getJSONArray("answers");
                for (int j = 0; j < as.length(); j++) {
                    JSONObject a = as.getJSONObject(j), w = a.getJSONObject("w");
                    physiqueQuestions.put(phyItem(a.getString("id"), a.getString("text"), "1"));
                    phyWeights.put(a.getString("id"), w);
                    for (int k = 0; k < PHY.length; k++) phyMax[k] += w.optDouble(PHY[k], 0);
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad /standin/data.json", e);
        }
    }

    private static JSONObject phyItem(String id, String text, String level) throws JSONException {
        return new JSONObject().put("answerid", id).put("answerdescription", text).put("level", level);
    }

    JSONArray physiqueQuestions() { return physiqueQuestions; }

    /** A strictly increasing clock, so records made in the same millisecond still page apart. */
    private long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    static String format(long t, String pattern) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern));
    }

    /** "yyyy-MM-dd" as a date, or null. */
    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    private static int argmax(double[] v, int from) {
        int best = from;
        for (int i = from + 1; i < v.length; i++) if (v[i] > v[best]) best = i;
        return best;
    }

    private static Set<String> ids(String answers) {
        Set<String> ids = new LinkedHashSet<>();
        for (String s : answers.split("[|,]")) if (!s.trim().isEmpty()) ids.add(s.trim());
        return ids;
    }

    // ---- constitution questionnaire ----

    /** Scores each constitution as the share of its weight among the chosen answers. */
    void savePhysique(User u, String answers, JSONObject r) throws Fail, JSONException {
        double[] got = new double[PHY.length], score = new double[PHY.length];
        for (String id : ids(answers)) {
            JSONObject w = phyWeights.get(id);
            if (w == null) throw new Fail(StandInServer.INVALID);
            for (int k = 0; k < PHY.length; k++) got[k] += w.optDouble(PHY[k], 0);
        }
        for (int k = 1; k < PHY.length; k++) score[k] = phyMax[k] > 0 ? 100 * got[k] / phyMax[k] : 0;
        double other = score[argmax(score, 1)];
        // Balanced ("平和") is high when its own answers were chosen and the others score low.
        score[0] = ((phyMax[0] > 0 ? 100 * got[0] / phyMax[0] : 0) + 100 - other) / 2;
        for (int k = 0; k < PHY.length; k++) score[k] = round1(score[k]);
        int top = argmax(score, 0);
        JSONObject constitutions = data.getJSONObject("constitutions");
        String desc = constitutions.getJSONArray(PHY[top]).getString(0);
        if (top != 0) { // a second leaning that is clearly present is named too
            double[] rest = score.clone();
            rest[top] = -1;
            int second = argmax(rest, 1);
            if (rest[second] >= 30) desc += "兼" + constitutions.getJSONArray(PHY[second]).getString(0);
        }
        String tooltip = constitutions.getJSONArray(PHY[top]).getString(1);
        JSONObject diagnosis = new JSONObject().put("phydesc", desc).put("tooltip", tooltip);
        for (int k = 0; k < PHY.length; k++) diagnosis.put(PHY[k], score[k]);
        u.constitution = PHY[top];
        u.phyInfo = new JSONObject().put("answertime", StandInServer.now("yyyy-MM-dd HH:mm:ss"))
                .put("phydesc", desc).put("tooltip", tooltip);
        r.put("diagnosis", diagnosis.toString()).put("physiqueScore", String.valueOf(score[top]));
    }

    // ---- syndrome questionnaire ("mens") ----

    JSONArray categories() throws JSONException { return data.getJSONArray("mensCategories"); }

    private boolean isCategory(String id) throws JSONException {
        JSONArray cs = categories();
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getString("id").equals(id)) return true;
        return false;
    }

    /** The questions of one category; their ids (and their answers') start with the category id. */
    private List<JSONObject> questionsOf(String disease) throws Fail, JSONException {
        if (!isCategory(disease)) throw new Fail(StandInServer.INVALID);
        List<JSONObject> list = new ArrayList<>();
        JSONArray qs = data.getJSONArray("mensQuestions");
        for (int i = 0; i < qs.length(); i++) {
            if (qs.getJSONObject(i).getString("for").contains(disease)) list.add(qs.getJSONObject(i));
        }
        return list;
    }

    /** Period-only questions have ids starting 1 or 2; the app drops them unless "ismens" is set. */
    private static boolean periodOnly(JSONObject q) throws JSONException {
        char c = q.getString("id").charAt(0);
        return c == '1' || c == '2';
    }

    JSONArray mensQuestions(String disease) throws Fail, JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject q : questionsOf(disease)) {
            out.put(mensItem(disease + q.getString("id"), q.getString("text"), "0"));
            JSONArray as = q.getJSONArray("answers");
            for (int j = 0; j < as.length(); j++) {
                JSONObject a = as.getJSONObject(j);
                out.put(mensItem(disease + a.getString("id"), a.getString("text"), "1"));
            }
        }
        return out;
    }

    private static JSONObject mensItem(String id, String text, String level) throws JSONException {
        return new JSONObject().put("mensquestionid", id).put("mensquestioninfo", text).put("level", level);
    }

    /**
     * Scores the 18 syndrome fields as the share of each field's weight (over the questions that
     * were asked) among the chosen answers; the health index falls with the strongest field and the
     * overall burden. "Z" means nothing was chosen.
     */
    void saveMens(User u, String answers, JSONObject r) throws Fail, JSONException {
        Set<String> chosen = "Z".equals(answers.trim()) ? new HashSet<>() : ids(answers);
        String disease = chosen.isEmpty() ? u.info.getOrDefault("userdiseasetype", "")
                : chosen.iterator().next().substring(0, 1);
        if (chosen.isEmpty() && !isCategory(disease)) disease = categories().getJSONObject(0).getString("id");
        Set<String> known = new HashSet<>();
        double[] got = new double[MENS.length], max = new double[MENS.length];
        for (JSONObject q : questionsOf(disease)) {
            JSONArray as = q.getJSONArray("answers");
            boolean asked = !periodOnly(q);
            for (int j = 0; j < as.length(); j++) asked |= chosen.contains(disease + as.getJSONObject(j).getString("id"));
            if (!asked) continue;
            for (int j = 0; j < as.length(); j++) {
                JSONObject a = as.getJSONObject(j), w = a.getJSONObject("w");
                boolean picked = chosen.contains(disease + a.getString("id"));
                if (picked) known.add(disease + a.getString("id"));
                for (int k = 0; k < MENS.length; k++) {
                    max[k] += w.optDouble(MENS[k], 0);
                    if (picked) got[k] += w.optDouble(MENS[k], 0);
                }
            }
        }
        if (!known.containsAll(chosen)) throw new Fail(StandInServer.INVALID);
        double sumGot = 0, sumMax = 0;
        double[] field = new double[MENS.length];
        for (int k = 0; k < MENS.length; k++) {
            field[k] = max[k] > 0 ? round1(100 * got[k] / max[k]) : 0;
            sumGot += got[k];
            sumMax += max[k];
        }
        int top = argmax(field, 0);
        double burden = sumMax > 0 ? 100 * sumGot / sumMax : 0;
        double score = round1(Math.max(0, 100 - 0.6 * field[top] - 0.4 * burden));
        JSONArray label = field[top] > 0 ? data.getJSONObject("mensFields").getJSONArray(MENS[top])
                : data.getJSONArray("mensHealthy");
        long t = tick();
        JSONObject rec = new JSONObject().put("answeridstring", chosen.isEmpty() ? "Z" : String.join("|", chosen))
                .put("answertime", format(t, "yyyy-MM-dd")).put("precisetime", format(t, "yyyy-MM-dd HH:mm:ss.SSS"))
                .put("userid", u.id).put("score", score).put("maxfield", label.getString(0))
                .put("tooltip", field[top] > 0 ? "主要证候：" + label.getString(0) + "（" + field[top] + "分）。"
                        + label.getString(1) : label.getString(1));
        for (int k = 0; k < MENS.length; k++) rec.put(MENS[k], field[k]);
        u.mensScores.add(new Rec(t, rec, field[top] > 0 ? MENS[top] : null));
        r.put("diagnosis", rec.toString());
    }

    /** qtype "1": the page just older than precisetime; "2": just newer. Newest first either way. */
    void mensScorePage(User u, JSONObject q, JSONObject r) throws Fail, JSONException {
        long at;
        int size;
        try {
            at = LocalDateTime.parse(q.optString("precisetime").trim(), PRECISE)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            size = Integer.parseInt(q.optString("pagesize", "10").trim());
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new Fail(StandInServer.INVALID);
        }
        String qtype = q.optString("qtype");
        if (!qtype.equals("1") && !qtype.equals("2") || size < 1) throw new Fail(StandInServer.INVALID);
        List<Rec> page = new ArrayList<>();
        if (qtype.equals("1")) {
            for (int i = u.mensScores.size() - 1; i >= 0 && page.size() < size; i--)
                if (u.mensScores.get(i).t < at) page.add(u.mensScores.get(i));
        } else {
            for (int i = 0; i < u.mensScores.size() && page.size() < size; i++)
                if (u.mensScores.get(i).t > at) page.add(0, u.mensScores.get(i));
        }
        JSONArray out = new JSONArray();
        for (Rec rec : page) out.put(rec.o);
        r.put("MensScores", out);
    }

    // ---- pulse waves ----

    /**
     * content is what the app's PhysiqueResultFragment.workFile sends: the cached sample rate and
     * "10" up to the first comma, then the samples separated by commas ("20010,2048,2101,...").
     * Without a cached rate the head is just "10" and defaultSampleRate is taken. The heart rate
     * comes from the peaks of the wave.
     */
    void uploadPulse(User u, JSONObject q, JSONObject r) throws Fail, JSONException {
        String content = StandInServer.need(q, "content", StandInServer.INVALID);
        String head = content.substring(0, Math.max(0, content.indexOf(',')));
        if (!head.endsWith("10")) throw new Fail(StandInServer.INVALID);
        String rate = head.substring(0, head.length() - 2);
        int fs = rate.isEmpty() ? data.getInt("defaultSampleRate") : parseRate(rate);
        List<Double> samples = new ArrayList<>();
        Matcher m = NUMBER.matcher(content.substring(head.length()));
        while (m.find()) samples.add(Double.parseDouble(m.group()));
        double[] beat = beats(samples, fs);
        if (beat == null) throw new Fail(StandInServer.INVALID);
        int hr = (int) Math.round(beat[0]);
        boolean irregular = beat[1] > data.getDouble("irregularCv");
        JSONObject band = null;
        JSONArray bands = data.getJSONArray("pulseConditions");
        for (int i = 0; i < bands.length() && band == null; i++) {
            JSONObject b = bands.getJSONObject(i);
            if (b.getBoolean("irregular") == irregular && b.getInt("min") <= hr && hr < b.getInt("max")) band = b;
        }
        if (band == null) throw new Fail(StandInServer.INVALID);
        long t = tick();
        String physique = band.getString("pwconditiondesc") + "，心率" + hr + "次/分";
        JSONObject rec = new JSONObject().put("pwconditionid", band.getLong("pwconditionid"))
                .put("meastime", format(t, "yyyy-MM-dd")).put("heartrate", String.valueOf(hr))
                .put("physique", physique)
                .put("heartratetooltip", band.getString("heartratetooltip").replace("{hr}", String.valueOf(hr)))
                .put("wwwaddr", "");
        for (String k : new String[]{"pwconditiondesc", "describe", "tooltip", "careadvice", "medicinaladvice", "dietcondition"})
            rec.put(k, band.getString(k));
        u.pulses.add(new Rec(t, rec, null));
        r.put("pulseinfo", new JSONArray().put(rec).toString()).put("physique", physique);
    }

    private static int parseRate(String s) throws Fail {
        try {
            int fs = Integer.parseInt(s);
            if (fs < 10 || fs > 10000) throw new Fail(StandInServer.INVALID);
            return fs;
        } catch (NumberFormatException e) {
            throw new Fail(StandInServer.INVALID);
        }
    }

    /**
     * {beats per minute, variation of the beat-to-beat intervals}, or null when the series is too
     * short (under 3 s) or shows no steady beats. The wave is detrended (1 s moving average) and
     * smoothed (40 ms); a beat is the top of a rise above half a standard deviation that reaches
     * over half the height of the tallest tops, at least 0.3 s after the last beat.
     */
    static double[] beats(List<Double> samples, int fs) {
        int n = samples.size();
        if (n < 3 * fs) return null;
        double[] x = new double[n];
        for (int i = 0; i < n; i++) x[i] = samples.get(i);
        double[] base = average(x, fs);
        for (int i = 0; i < n; i++) x[i] -= base[i];
        x = average(x, Math.max(1, fs / 25));
        double mean = 0, var = 0;
        for (double v : x) mean += v / n;
        for (double v : x) var += (v - mean) * (v - mean) / n;
        if (var <= 0) return null;
        double threshold = mean + 0.5 * Math.sqrt(var);
        List<Integer> tops = new ArrayList<>(); // the top of each rise above the threshold
        for (int i = 0; i < n; ) {
            if (x[i] <= threshold) { i++; continue; }
            int best = i;
            for (; i < n && x[i] > threshold; i++) if (x[i] > x[best]) best = i;
            tops.add(best);
        }
        if (tops.isEmpty()) return null;
        // Beats are the tall tops; lower ones (the dicrotic wave after each beat) are left out.
        double[] heights = new double[tops.size()];
        for (int i = 0; i < heights.length; i++) heights[i] = x[tops.get(i)];
        Arrays.sort(heights);
        double tall = 0.55 * heights[(int) (0.9 * (heights.length - 1))];
        List<Integer> peaks = new ArrayList<>();
        for (int top : tops) {
            if (x[top] < tall) continue;
            int last = peaks.isEmpty() ? -1 : peaks.get(peaks.size() - 1);
            if (last < 0 || top - last >= 0.3 * fs) peaks.add(top);
            else if (x[top] > x[last]) peaks.set(peaks.size() - 1, top);
        }
        if (peaks.size() < 3) return null;
        int k = peaks.size() - 1;
        double meanGap = (peaks.get(k) - peaks.get(0)) / (double) k, gapVar = 0;
        for (int i = 1; i <= k; i++) gapVar += Math.pow(peaks.get(i) - peaks.get(i - 1) - meanGap, 2) / k;
        double bpm = 60.0 * fs / meanGap;
        return bpm < 25 || bpm > 250 ? null : new double[]{bpm, Math.sqrt(gapVar) / meanGap};
    }

    /** Centred moving average over w samples. */
    private static double[] average(double[] x, int w) {
        int n = x.length;
        double[] sum = new double[n + 1], out = new double[n];
        for (int i = 0; i < n; i++) sum[i + 1] = sum[i] + x[i];
        for (int i = 0; i < n; i++) {
            int a = Math.max(0, i - w / 2), b = Math.min(n, i + (w + 1) / 2);
            out[i] = (sum[b] - sum[a]) / (b - a);
        }
        return out;
    }

    // ---- home and calendar pages ----

    private static JSONArray newestFirst(List<Rec> list) {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) out.put(list.get(i).o);
        return out;
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    void home(User u, JSONObject r) throws JSONException {
        r.put("MensInfo", new JSONObject()
                .put("userdiseasetype", u.info.getOrDefault("userdiseasetype", ""))
                .put("userlastmenstime", u.info.getOrDefault("userlastmenstime", ""))
                .put("usermenscycle", number(u.info.get("usermenscycle")))
                .put("usermensday", number(u.info.get("usermensday"))));
        r.put("MensScores", newestFirst(u.mensScores)).put("PulseWave", newestFirst(u.pulses));
        if (u.phyInfo != null) r.put("PhyInfo", u.phyInfo);
        r.put("TeaInfo", teas(u));
    }

    /** Teas for the latest syndrome field, else for the constitution, else for the balanced one. */
    private JSONArray teas(User u) throws JSONException {
        List<String> keys = new ArrayList<>();
        if (!u.mensScores.isEmpty() && u.mensScores.get(u.mensScores.size() - 1).key != null)
            keys.add(u.mensScores.get(u.mensScores.size() - 1).key);
        if (u.constitution != null) keys.add(u.constitution);
        keys.add("phxscore");
        JSONArray all = data.getJSONArray("teas");
        for (String key : keys) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject tea = new JSONObject(all.getJSONObject(i).toString());
                if (tea.remove("for").toString().contains("\"" + key + "\"")) out.put(tea);
            }
            if (out.length() > 0) return out;
        }
        return new JSONArray();
    }

    void calendar(User u, String from, String to, JSONObject r) throws Fail, JSONException {
        LocalDate f = date(from), t = date(to);
        if (f == null || t == null) throw new Fail(StandInServer.INVALID);
        JSONArray mens = new JSONArray(), pulses = new JSONArray(), inputs = new JSONArray();
        for (int i = u.mensScores.size() - 1; i >= 0; i--) {
            JSONObject o = u.mensScores.get(i).o;
            if (within(o.getString("answertime"), f, t))
                mens.put(new JSONObject().put("maxfield", o.get("maxfield")).put("time", o.get("answertime")));
        }
        for (int i = u.pulses.size() - 1; i >= 0; i--) {
            JSONObject o = u.pulses.get(i).o;
            if (within(o.getString("meastime"), f, t)) pulses.put(new JSONObject().put("meastime", o.get("meastime"))
                    .put("physique", o.get("physique")).put("pwconditiondesc", o.get("pwconditiondesc")));
        }
        for (Map.Entry<String, String> p : u.periods.entrySet()) {
            LocalDate start = date(p.getKey());
            int days = number(p.getValue());
            if (!start.isAfter(t) && !start.plusDays(Math.max(days, 1) - 1).isBefore(f))
                inputs.put(new JSONObject().put("meastime", p.getKey()).put("mensday", String.valueOf(days)));
        }
        r.put("menslist", mens).put("pulselist", pulses).put("mensinputlist", inputs);
    }

    private static boolean within(String day, LocalDate from, LocalDate to) {
        LocalDate d = date(day);
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }
}
