/*
 * Maps a rectangle given inside an image of inputOriginW by inputOriginH into the coordinates it
 * has after the image is turned by a multiple of 90 degrees. Callers fill a TranslateDate and pass
 * it with an angle to Translate, or to EXIFTranslate, which first validates the angle and replaces
 * it with the inverse turn. Translate stores its input in a static field and creates a new static
 * TranslateResult. One of the Tranglate helpers then fills that shared object and returns it. The
 * next Translate call replaces both static fields.
 */
package com.image.clipimage;

public class TranslateCoordinate {
    private static int ANGLE_90 = 90;
    private static int ANGLE_180 = 180;
    private static int ANGLE_270 = 270;
    static TranslateDate translateDate = null;
    /**
     * Each Translate call creates a new object here before a helper writes into it; a helper run
     * before any Translate call would find null.
     */
    static TranslateResult translateResult = null;

    /**
     * Accepts only 0 and plus or minus 90, 180 and 270, otherwise it throws; a null mTranslateDate
     * also throws.
     */
    public static TranslateResult EXIFTranslate(TranslateDate mTranslateDate, int Angle) throws Exception {
        TranslateResult result;
        if (Angle != 0 && Angle != 90 && Angle != 180 && Angle != 270 && Angle != -90 && Angle != -180 && Angle != -270) {
            throw new Exception("input angle  error");
        }
        if (mTranslateDate != null) {
            // Negative angles become their positive equivalent, e.g. -90 becomes 270.
            if (Angle < 0) {
                Angle = TranslateAngle(Angle);
            }
            // Replaces the angle by its inverse turn, so 90 and 270 swap while 0 and 180 stay,
            // e.g. -90 becomes 270 and then 360 - 270 = 90.
            if (Angle != 0) {
                Angle = 360 - Angle;
            }
            if (Angle != -1) {
                result = Translate(mTranslateDate, Angle);
            } else {
                throw new Exception("input angle  error");
            }
            return result;
        }
        throw new Exception("TranslateDate not null");
    }

    /**
     * Maps -90, -180 and -270 to 270, 180 and 90; every other input, positive ones included,
     * yields 0.
     */
    private static int TranslateAngle(int Angle) {
        return Angle == -90 ? 270 : Angle == -180 ? 180 : Angle == -270 ? 90 : 0;
    }

    /**
     * Unlike EXIFTranslate, uses the angle without inverting it; negatives are converted first, so
     * -90 takes the 270 branch.
     */
    public static TranslateResult Translate(TranslateDate translateDate, int Angle) throws Exception {
        TranslateResult result;
        if (translateDate != null) {
            TranslateCoordinate.translateDate = translateDate;
            translateResult = new TranslateResult();
            if (Angle < 0) {
                // A negative angle other than -90, -180 or -270 maps to 0 here and is handled as
                // no turn instead of being rejected.
                Angle = TranslateAngle(Angle);
            }
            if (Angle == ANGLE_90) {
                result = Tranglate90(translateDate);
            } else if (Angle == ANGLE_180) {
                result = Tranglate180(translateDate);
            } else if (Angle == ANGLE_270) {
                result = Tranglate270(translateDate);
            } else {
                // Reached only by positive angles other than 90, 180 and 270, such as 45 or 360.
                if (Angle != 0) {
                    throw new Exception("input angle  error");
                }
                result = Tranglate0(translateDate);
            }
        } else {
            throw new Exception("TranslateDate not null");
        }
        return result;
    }

    /**
     * A quarter turn swaps width and height; the old top edge becomes the new left edge, so nX
     * takes iY, and nY is the gap between the rectangle's right side and the image's right edge.
     * Example: inputOriginW 100, iX 10 and iW 30 give nY 60.
     */
    private static TranslateResult Tranglate90(TranslateDate translateDate) {
        translateResult.setnH(translateDate.getiW());
        translateResult.setnW(translateDate.getiH());
        translateResult.setnX(translateDate.getiY());
        translateResult.setnY((translateDate.getInputOriginW() - translateDate.getiW()) - translateDate.getiX());
        return translateResult;
    }

    /**
     * A half turn keeps the size and measures each offset from the opposite edge of the image.
     */
    private static TranslateResult Tranglate180(TranslateDate translateDate) {
        translateResult.setnH(translateDate.getiH());
        translateResult.setnW(translateDate.getiW());
        // Example: inputOriginW 100, iX 10 and iW 30 give nX 60.
        translateResult.setnX((translateDate.getInputOriginW() - translateDate.getiW()) - translateDate.getiX());
        translateResult.setnY((translateDate.getInputOriginH() - translateDate.getiH()) - translateDate.getiY());
        return translateResult;
    }

    /**
     * Swaps width and height; nY takes iX, so the old left edge becomes the new top edge.
     */
    private static TranslateResult Tranglate270(TranslateDate translateDate) {
        translateResult.setnH(translateDate.getiW());
        translateResult.setnW(translateDate.getiH());
        // Example: inputOriginH 80, iY 10 and iH 20 give nX 50.
        translateResult.setnX((translateDate.getInputOriginH() - translateDate.getiH()) - translateDate.getiY());
        translateResult.setnY(translateDate.getiX());
        return translateResult;
    }

    /**
     * No turn: copies the rectangle unchanged.
     */
    private static TranslateResult Tranglate0(TranslateDate translateDate) {
        translateResult.setnH(translateDate.getiH());
        translateResult.setnW(translateDate.getiW());
        translateResult.setnX(translateDate.getiX());
        translateResult.setnY(translateDate.getiY());
        return translateResult;
    }

    /**
     * Input rectangle iX, iY, iW and iH inside a full image of inputOriginW by inputOriginH; the
     * fields are public, so they can be set directly as well as through the setters.
     */
    public static class TranslateDate {
        public int iH;
        public int iW;
        public int iX;
        public int iY;
        public int inputOriginH;
        public int inputOriginW;

        public int getInputOriginW() {
            return this.inputOriginW;
        }

        public void setInputOriginW(int inputOriginW) {
            this.inputOriginW = inputOriginW;
        }

        public int getInputOriginH() {
            return this.inputOriginH;
        }

        public void setInputOriginH(int inputOriginH) {
            this.inputOriginH = inputOriginH;
        }

        public int getiX() {
            return this.iX;
        }

        public void setiX(int iX) {
            this.iX = iX;
        }

        public int getiY() {
            return this.iY;
        }

        public void setiY(int iY) {
            this.iY = iY;
        }

        public int getiW() {
            return this.iW;
        }

        public void setiW(int iW) {
            this.iW = iW;
        }

        public int getiH() {
            return this.iH;
        }

        public void setiH(int iH) {
            this.iH = iH;
        }
    }

    /**
     * Output rectangle; after a 90 or 270 turn, nW and nH hold the input's height and width.
     */
    public static class TranslateResult {
        private int nH;
        private int nW;
        private int nX;
        private int nY;

        public int getnX() {
            return this.nX;
        }

        public void setnX(int nX) {
            this.nX = nX;
        }

        public int getnY() {
            return this.nY;
        }

        public void setnY(int nY) {
            this.nY = nY;
        }

        public int getnW() {
            return this.nW;
        }

        public void setnW(int nW) {
            this.nW = nW;
        }

        public int getnH() {
            return this.nH;
        }

        public void setnH(int nH) {
            this.nH = nH;
        }
    }
}
