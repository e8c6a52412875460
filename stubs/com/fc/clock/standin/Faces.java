/*
 * Part of BackendStandIn, the loopback stand-in for the app's servers: a plain stand-in for the
 * face analysis service (face_detect, face_old, face_gender, face_baby), which needs face analysis
 * that no served package does. It answers the fields the app reads, derived from the request: one
 * face centred in the picture (its size taken from any width and height in the request, else
 * 720x1280), with an age that follows from a hash of the request, a gender that follows from the
 * brightness of the picture the request names when this machine can read it (a light picture is
 * "female", a dark one "male"; else from the hash), landmarks on a schematic face, and report image
 * URLs that point back at the uploaded picture. Every report echoes the request as its request_info.
 */
package com.fc.clock.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import javax.imageio.ImageIO;

class Faces {

    private static final String[] LANDMARKS = ("contour_chin contour_left1 contour_left2 contour_left3 contour_left4 "
            + "contour_left5 contour_left6 contour_left7 contour_left8 contour_left9 contour_right1 contour_right2 "
            + "contour_right3 contour_right4 contour_right5 contour_right6 contour_right7 contour_right8 contour_right9 "
            + "left_eye_bottom left_eye_center left_eye_left_corner left_eye_lower_left_quarter "
            + "left_eye_lower_right_quarter left_eye_pupil left_eye_right_corner left_eye_top "
            + "left_eye_upper_left_quarter left_eye_upper_right_quarter left_eyebrow_left_corner "
            + "left_eyebrow_lower_left_quarter left_eyebrow_lower_middle left_eyebrow_lower_right_quarter "
            + "left_eyebrow_right_corner left_eyebrow_upper_left_quarter left_eyebrow_upper_middle "
            + "left_eyebrow_upper_right_quarter mouth_left_corner mouth_lower_lip_bottom mouth_lower_lip_left_contour1 "
            + "mouth_lower_lip_left_contour2 mouth_lower_lip_left_contour3 mouth_lower_lip_right_contour1 "
            + "mouth_lower_lip_right_contour2 mouth_lower_lip_right_contour3 mouth_lower_lip_top mouth_right_corner "
            + "mouth_upper_lip_bottom mouth_upper_lip_left_contour1 mouth_upper_lip_left_contour2 "
            + "mouth_upper_lip_left_contour3 mouth_upper_lip_right_contour1 mouth_upper_lip_right_contour2 "
            + "mouth_upper_lip_right_contour3 mouth_upper_lip_top nose_contour_left1 nose_contour_left2 "
            + "nose_contour_left3 nose_contour_lower_middle nose_contour_right1 nose_contour_right2 "
            + "nose_contour_right3 nose_left nose_right nose_tip right_eye_bottom right_eye_center "
            + "right_eye_left_corner right_eye_lower_left_quarter right_eye_lower_right_quarter right_eye_pupil "
            + "right_eye_right_corner right_eye_top right_eye_upper_left_quarter right_eye_upper_right_quarter "
            + "right_eyebrow_left_corner right_eyebrow_lower_left_quarter right_eyebrow_lower_middle "
            + "right_eyebrow_lower_right_quarter right_eyebrow_right_corner right_eyebrow_upper_left_quarter "
            + "right_eyebrow_upper_middle right_eyebrow_upper_right_quarter").split(" ");

    static JsonObject detect(JsonObject request) {
        int[] size = size(request);
        int hash = request.toString().hashCode() & 0x7fffffff;
        int width = size[0] / 2;
        int height = Math.min(size[1] / 2, width * 4 / 3);
        int left = (size[0] - width) / 2;
        int top = (size[1] - height) / 2;
        JsonObject face = new JsonObject();
        face.addProperty("left", left);
        face.addProperty("top", top);
        face.addProperty("width", width);
        face.addProperty("height", height);
        // Unlike the face service, which reads the age from the face, the age here is 18 plus the
        // request hash mod 30, so it runs from 18 to 47, and the same request text always gets the
        // same age.
        face.addProperty("age", String.valueOf(18 + hash % 30));
        face.addProperty("gender", gender(request, hash));
        // The ethnicity and, below, the all-zero head pose are fixed for every picture, where the
        // analysis service judges them from the face.
        face.addProperty("ethnicity", "ASIAN");
        JsonObject landmark = new JsonObject();
        for (String name : LANDMARKS) {
            landmark.add(name, point(name, left, top, width, height));
        }
        face.add("landmark", landmark);
        JsonObject pose = new JsonObject();
        pose.addProperty("yaw_angle", 0.0);
        pose.addProperty("roll_angle", 0.0);
        pose.addProperty("pitch_angle", 0.0);
        face.add("headpose", pose);
        JsonArray faces = new JsonArray();
        faces.add(face);
        JsonObject answer = report(request);
        answer.add("face_info", faces);
        return answer;
    }

    static JsonObject old(JsonObject request) {
        int age = request.has("current_age") ? request.get("current_age").getAsInt() : 25;
        int selected = request.has("selected_age") ? request.get("selected_age").getAsInt() : -1;
        JsonObject answer = report(request);
        String image = imageUrl(request);
        answer.addProperty("current_age", age);
        answer.addProperty("current_selected_age", selected > 0 ? selected : age + 30);
        answer.addProperty("old_age", age + 30);
        answer.addProperty("old_image_url", image);
        answer.addProperty("old_more_age", age + 50);
        answer.addProperty("old_more_image_url", image);
        return answer;
    }

    static JsonObject gender(JsonObject request) {
        int hash = request.toString().hashCode() & 0x7fffffff;
        JsonObject answer = report(request);
        answer.addProperty("an_gender", "male".equals(gender(request, hash)) ? "female" : "male");
        answer.addProperty("an_gender_image_url", imageUrl(request));
        return answer;
    }

    static JsonObject baby(JsonObject request) {
        JsonObject echoed = request.deepCopy();
        String gender = request.has("gender") ? request.get("gender").getAsString() : "male";
        echoed.addProperty("subtitle", gender);
        JsonObject answer = report(echoed);
        answer.addProperty("baby_image_url", imageUrl(request));
        return answer;
    }

    private static JsonObject report(JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("request_info", request.toString());
        return answer;
    }

    /** From the mean brightness of the named picture; from the hash when it can't be read. */
    private static String gender(JsonObject request, int hash) {
        String url = imageUrl(request);
        try {
            File file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
            BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
            if (image != null) {
                long sum = 0;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        sum += (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                    }
                }
                return sum / ((long) image.getWidth() * image.getHeight()) >= 128 ? "female" : "male";
            }
        } catch (IOException | IllegalArgumentException e) {
            // Not a picture this machine can read: the hash decides.
        }
        return gender(hash);
    }

    private static String gender(int hash) {
        // The multiply spreads every bit of the hash to the top bit.
        return (hash * 0x9E3779B1) >>> 31 == 0 ? "male" : "female";
    }

    /** The first string in the request that looks like a URL or a path, else "". */
    private static String imageUrl(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            String s = element.getAsString();
            return s.startsWith("http") || s.startsWith("/") || s.startsWith("file:") ? s : "";
        }
        Iterable<JsonElement> children = element.isJsonArray() ? element.getAsJsonArray() : null;
        if (children == null) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                String found = imageUrl(entry.getValue());
                if (!found.isEmpty()) {
                    return found;
                }
            }
            return "";
        }
        for (JsonElement child : children) {
            String found = imageUrl(child);
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }

    /** Width and height from the first keys so named anywhere in the request. */
    private static int[] size(JsonObject request) {
        int[] size = {720, 1280};
        find(request, size);
        return size;
    }

    private static void find(JsonElement element, int[] size) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("width") && object.has("height") && object.get("width").isJsonPrimitive()) {
            size[0] = Math.max(1, object.get("width").getAsInt());
            size[1] = Math.max(1, object.get("height").getAsInt());
            return;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            find(entry.getValue(), size);
        }
    }

    /** A place for each landmark on a schematic face inside the rectangle. */
    private static JsonObject point(String name, int left, int top, int width, int height) {
        double x = 0.5;
        double y = 0.5;
        boolean isLeft = name.contains("left");
        boolean isRight = name.contains("right");
        if (name.startsWith("contour")) {
            int n = name.equals("contour_chin") ? 10 : Integer.parseInt(name.substring(name.length() - 1));
            double t = (10 - n) / 10.0;
            x = name.equals("contour_chin") ? 0.5 : (isLeft ? 0.5 - 0.5 * Math.sqrt(1 - (1 - t) * (1 - t)) * 1.0
                    : 0.5 + 0.5 * Math.sqrt(1 - (1 - t) * (1 - t)));
            y = name.equals("contour_chin") ? 1.0 : 0.3 + 0.7 * (1 - t);
        } else if (name.contains("eyebrow")) {
            x = name.startsWith("left") ? 0.3 : 0.7;
            y = 0.3;
            x += name.contains("left_corner") ? -0.1 : name.contains("right_corner") ? 0.1 : 0;
            y += name.contains("lower") ? 0.02 : name.contains("upper") ? -0.02 : 0;
        } else if (name.contains("eye")) {
            x = name.startsWith("left") ? 0.3 : 0.7;
            y = 0.4;
            x += name.contains("left_corner") ? -0.08 : name.contains("right_corner") ? 0.08 : 0;
            y += name.contains("bottom") || name.contains("lower") ? 0.03 : name.contains("top") || name.contains("upper") ? -0.03 : 0;
        } else if (name.startsWith("nose")) {
            x = isLeft ? 0.42 : isRight ? 0.58 : 0.5;
            y = name.equals("nose_tip") ? 0.62 : name.contains("contour") ? 0.5 : 0.66;
        } else if (name.startsWith("mouth")) {
            x = isLeft ? 0.4 : isRight ? 0.6 : 0.5;
            y = name.contains("upper") ? 0.76 : name.contains("lower") ? 0.84 : 0.8;
        }
        JsonObject point = new JsonObject();
        point.addProperty("x", (int) Math.round(left + x * width));
        point.addProperty("y", (int) Math.round(top + y * height));
        return point;
    }
}
