/*
 * Pairs a face's bounding box with the person it matched. Both parts are Serializable, so the
 * whole result can travel as one extra. The rectangle can be replaced through setFace_rectangle.
 * person has no setter and stays as read, so it is null when no match came back.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

/**
 * One face found in a photo: where it is, and the registered person it matches (if any).
 * Passed to the result screen as an intent extra.
 */
public class FaceResultBean implements Serializable {
    private FaceRectangle face_rectangle;
    private Person person;

    public FaceRectangle getFace_rectangle() {
        return face_rectangle;
    }

    public void setFace_rectangle(FaceRectangle face_rectangle) {
        this.face_rectangle = face_rectangle;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Integer box: left and top give the corner, width and height the size. The right edge is left
     * + width, so left 40 and width 100 give 140.
     */
    public static class FaceRectangle implements Serializable {
        private int left;
        private int top;
        private int width;
        private int height;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Leaves all four values at 0; the four-argument constructor below builds a box from known
         * numbers.
         */
        public FaceRectangle() {
        }

        public FaceRectangle(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public static class Person implements Serializable {
        private String name;
        private String gender;
        private String householdAddr;
        /**
         * match_rate is a string, not a number, so it must be parsed before rates can be compared
         * or sorted.
         */
        private String match_rate;
        private String icon;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getHouseholdAddr() {
            return householdAddr;
        }

        public String getMatch_rate() {
            return match_rate;
        }

        public String getIcon() {
            return icon;
        }
    }
}
