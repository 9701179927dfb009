/*
 * Holds one alarm read from a response. The wrapper's single object carries the alarm's id, type,
 * status, sender and start position, then the supplements added later and the police trail points.
 * Neither this class nor its nested types has setters, so every field stays 0 or null unless
 * filled from outside, for example by reflection. Callers must null-check the object, the user and
 * both lists.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

import java.util.List;

/**
 * One alarm: who sent it, where, its state, what was added to it, and where the police went.
 */
public class AlarmInfoDetailData {
    /**
     * Everything sits under this one member, and it is null if the answer was never filled.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private long id;
        private int type;
        private int status;
        private int userId;
        private String createdAt;
        /**
         * The alarm's coordinates are kept as strings, while each supplement keeps its own as
         * doubles, so callers must parse these before use and handle null.
         */
        private String latitude;
        private String longitude;
        private UserBean user;
        /**
         * Supplements in the order the answer lists them; may be null rather than empty.
         */
        private List<ListBean> list;
        /**
         * Where the police went, each point again holding its coordinates as strings.
         */
        private List<PoliceTrailsBean> policeTrails;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public UserBean getUser() {
            return user;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<PoliceTrailsBean> getPoliceTrails() {
            return policeTrails;
        }

        /**
         * Something added to the alarm: text, a place, or pictures, voice and video.
         */
        public static class ListBean {
            /**
             * Kind of supplement; which of the fields below carry data depends on it.
             */
            private int type;
            private String content;
            private String createdAt;
            private String address;
            private String location;
            /**
             * Doubles, unlike the alarm's string coordinates, so an unfilled supplement reads 0.0,
             * 0.0 instead of null.
             */
            private double latitude;
            private double longitude;
            private List<AttachmentsBean> attachments;

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getAddress() {
                return address;
            }

            public String getLocation() {
                return location;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public List<AttachmentsBean> getAttachments() {
                return attachments;
            }

            public static class AttachmentsBean {
                private long id;
                private String url;
                private String videoUrl;
                private String fileName;
                /**
                 * Kept as text, so a caller needing a number must parse it and cope with null or
                 * non-numeric values.
                 */
                private String seconds;
                private String attribute;
                /**
                 * createdAt is a string at every level of this answer, unlike the long used in the
                 * alarm list page.
                 */
                private String createdAt;

                public long getId() {
                    return id;
                }

                public String getUrl() {
                    return url;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public String getFileName() {
                    return fileName;
                }

                public String getSeconds() {
                    return seconds;
                }

                public String getAttribute() {
                    return attribute;
                }

                public String getCreatedAt() {
                    return createdAt;
                }
            }
        }

        /**
         * One trail point as a latitude and longitude string pair; list order is as received.
         */
        public static class PoliceTrailsBean {
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }

        /**
         * The sender; userId on the alarm and id here are both ints, while the alarm's own id is a
         * long.
         */
        public static class UserBean {
            private int id;
            private String name;
            private String icon;
            private String cellPhone;
            private String address;
            private String thirdParty;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getCellPhone() {
                return cellPhone;
            }

            public String getAddress() {
                return address;
            }

            public String getThirdParty() {
                return thirdParty;
            }
        }
    }
}
