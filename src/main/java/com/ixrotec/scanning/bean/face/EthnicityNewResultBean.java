/*
 * Holds the ethnicity scan's answer: a code and a DataBean with the main race, its ratio, a type,
 * the per-ethnicity ratios, the regions and the landmark contour. Only setters are given here, and
 * the code is a public field.
 */
package com.ixrotec.scanning.bean.face;

import java.util.Map;

/**
 * The ethnicity scan's result: the main race with its ratio, the ratio of each ethnicity, the
 * regions and the face's landmark contour.
 */
public class EthnicityNewResultBean {

    public int code;
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String race;
        private String ratio;
        private String type;
        /**
         * This is the nested DataBean.EthnicityBean below, not the picker's EthnicityBean from the
         * same package, because the nested name hides the other inside DataBean.
         */
        private EthnicityBean ethnicity;
        /**
         * Keys and values are both kept as strings, as received.
         */
        private Map<String, String> region;
        /**
         * The same FaceContour type the other beans use, so these landmarks can be moved or
         * parcelled the same way.
         */
        private FaceContour landMark;

        public void setRace(String race) {
            this.race = race;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setEthnicity(EthnicityBean ethnicity) {
            this.ethnicity = ethnicity;
        }

        public void setRegion(Map<String, String> region) {
            this.region = region;
        }

        public void setLandMark(FaceContour landMark) {
            this.landMark = landMark;
        }

        /** The ratio of each ethnicity, as the server wrote it. */
        public static class EthnicityBean {

            /**
             * Every ratio is stored as a string, so any arithmetic needs it parsed first.
             */
            private String caucasian;
            private String asian;
            private String hispanic;
            private String black;
            private String arab;
            private String indian;
            private String other;

            public void setCaucasian(String caucasian) {
                this.caucasian = caucasian;
            }

            public void setAsian(String asian) {
                this.asian = asian;
            }

            public void setHispanic(String hispanic) {
                this.hispanic = hispanic;
            }

            public void setBlack(String black) {
                this.black = black;
            }

            public void setArab(String arab) {
                this.arab = arab;
            }

            public void setIndian(String indian) {
                this.indian = indian;
            }

            public void setOther(String other) {
                this.other = other;
            }
        }
    }
}
