/*
 * Parcelable model of one text slot of a page and of the placeholder image nested in it, so both
 * can be passed between Android components. Each class writes its own fields and then calls the
 * inherited writeFrame, and its Parcel constructor reads them back in exactly that order,
 * readFrame included. The outer class then writes the placeholder as a nested parcelable. A new
 * field must go at the same position in both writeToParcel and the constructor, or every later
 * value is read from the wrong bytes.
 */
package book_text;

import android.os.Parcel;
import android.os.Parcelable;

import util.Frame;

/**
 * Text slot of a photo-book page: the entered text (character, null while empty), its colour,
 * font size, character limit and frame, plus the placeholder image shown while it is empty.
 */
public class BookText extends Frame implements Parcelable {

    /**
     * Only this field has a setter; the others are set only by the Parcel constructor.
     */
    private String character;
    private String color;
    private double font_size;
    private int limit;
    private Placeholder placeholder;

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getColor() {
        return color;
    }

    public double getFont_size() {
        return font_size;
    }

    public int getLimit() {
        return limit;
    }

    public Placeholder getPlaceholder() {
        return placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(character);
        dest.writeString(color);
        dest.writeDouble(font_size);
        dest.writeInt(limit);
        writeFrame(dest);
        // A null placeholder is written as null by writeParcelable and comes back as null.
        dest.writeParcelable(placeholder, flags);
    }

    protected BookText(Parcel in) {
        character = in.readString();
        color = in.readString();
        font_size = in.readDouble();
        limit = in.readInt();
        readFrame(in);
        // The placeholder's own class loader is passed so the nested class can be found when the
        // parcel is read in another component.
        placeholder = in.readParcelable(Placeholder.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static CREATOR field; the platform uses it to rebuild a
     * BookText from a parcel.
     */
    public static final Creator<BookText> CREATOR = new Creator<BookText>() {
        @Override
        public BookText createFromParcel(Parcel source) {
            return new BookText(source);
        }

        @Override
        public BookText[] newArray(int size) {
            return new BookText[size];
        }
    };

    /** Image shown in the text frame while no text is entered. */
    public static class Placeholder extends Frame implements Parcelable {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            writeFrame(dest);
        }

        protected Placeholder(Parcel in) {
            // Reads url before the frame, mirroring writeToParcel.
            url = in.readString();
            readFrame(in);
        }

        public static final Creator<Placeholder> CREATOR = new Creator<Placeholder>() {
            @Override
            public Placeholder createFromParcel(Parcel source) {
                return new Placeholder(source);
            }

            @Override
            public Placeholder[] newArray(int size) {
                return new Placeholder[size];
            }
        };
    }
}
