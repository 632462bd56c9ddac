package com.bravovex.print.bean.photobook;

import java.util.List;

/**
 * Page templates of the old photo book (asset json/book_photo.json): the design width and one
 * band per template id with its image frame and text style.
 */
public class BookTemplate {

    private int width;
    private List<BandTemplate> band;

    public int getWidth() {
        return width;
    }

    public List<BandTemplate> getBand() {
        return band;
    }

    public static class BandTemplate {
        private int id;
        /** 1 vertical text, 2 horizontal from the left, 3 horizontal from the right. */
        private int orientation;
        private TextEntity text;
        private ImageEntity image;

        public int getId() {
            return id;
        }

        public int getOrientation() {
            return orientation;
        }

        public TextEntity getText() {
            return text;
        }

        public ImageEntity getImage() {
            return image;
        }

        public static class TextEntity {
            private double font;
            private double line_space;
            private String color;
            private int frame_progression;

            public double getFont() {
                return font;
            }

            public double getLine_space() {
                return line_space;
            }

            public String getColor() {
                return color;
            }

            public int getFrame_progression() {
                return frame_progression;
            }
        }

        public static class ImageEntity {
            private int width;
            private int height;

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
