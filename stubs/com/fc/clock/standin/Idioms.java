/*
 * Part of BackendStandIn, the loopback stand-in for the app's servers: builds the idiom puzzles of
 * the idiom game from a list of common four-character idioms. Two idioms that share a character
 * cross in a 4x4 grid; the shared cell is the blank, and the options are the right character and
 * three others.
 */
package com.fc.clock.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Idioms {

    private static final String[] IDIOMS = {
            "一心一意", "三心二意", "心花怒放", "意气风发", "风和日丽", "日新月异", "异口同声", "声东击西",
            "一马当先", "马到成功", "功成名就", "先发制人", "人山人海", "海阔天空", "空前绝后", "后来居上",
            "上下一心", "心想事成", "成千上万", "万无一失", "失而复得", "得心应手", "手舞足蹈", "大显身手",
            "天长地久", "自由自在", "画龙点睛", "龙飞凤舞", "春暖花开", "开天辟地", "地大物博", "博古通今",
            "今非昔比", "比翼双飞", "飞黄腾达", "四面八方", "五湖四海", "一帆风顺", "顺理成章", "十全十美",
            "美中不足", "足智多谋", "百发百中", "千言万语", "语重心长", "长年累月", "月明星稀", "守株待兔",
    };

    /** The day's puzzles: the same for every request of that day. */
    static JsonArray puzzles(long day, int count) {
        Random random = new Random(day);
        JsonArray list = new JsonArray();
        int guard = 0;
        while (list.size() < count && guard++ < 10000) {
            String h = IDIOMS[random.nextInt(IDIOMS.length)];
            String v = IDIOMS[random.nextInt(IDIOMS.length)];
            if (h.equals(v)) {
                continue;
            }
            List<int[]> crossings = new ArrayList<>();
            for (int col = 0; col < 4; col++) {
                for (int row = 0; row < 4; row++) {
                    if (h.charAt(col) == v.charAt(row)) {
                        crossings.add(new int[]{col, row});
                    }
                }
            }
            if (crossings.isEmpty()) {
                continue;
            }
            int[] cell = crossings.get(random.nextInt(crossings.size()));
            String answer = String.valueOf(h.charAt(cell[0]));
            List<String> options = new ArrayList<>();
            options.add(answer);
            while (options.size() < 4) {
                String other = IDIOMS[random.nextInt(IDIOMS.length)];
                String c = String.valueOf(other.charAt(random.nextInt(4)));
                if (!options.contains(c)) {
                    options.add(c);
                }
            }
            int answerIndex = random.nextInt(4);
            options.set(0, options.get(answerIndex));
            options.set(answerIndex, answer);

            JsonObject puzzle = new JsonObject();
            JsonArray position = new JsonArray();
            position.add(cell[0]);
            position.add(cell[1]);
            puzzle.add("position", position);
            puzzle.add("horizontal_words", chars(h));
            puzzle.add("vertical_words", chars(v));
            JsonArray optionArray = new JsonArray();
            for (String option : options) {
                optionArray.add(option);
            }
            puzzle.add("options", optionArray);
            puzzle.addProperty("answer_index", answerIndex);
            list.add(puzzle);
        }
        return list;
    }

    private static JsonArray chars(String idiom) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < idiom.length(); i++) {
            array.add(String.valueOf(idiom.charAt(i)));
        }
        return array;
    }
}
