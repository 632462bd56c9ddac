package book_text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text slot of a photo-book page: the entered text (character, null while empty), its colour,
 * font size, character limit and frame, plus the placeholder image shown while it is empty.
 */
public class BookText implements Parcelable {

    private String character;
    private String color;
    private double font_size;
    private int limit;
    private int x;
    private int y;
    private int width;
    private int height;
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

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(placeholder, flags);
    }

    protected BookText(Parcel in) {
        character = in.readString();
        color = in.readString();
        font_size = in.readDouble();
        limit = in.readInt();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        placeholder = in.readParcelable(Placeholder.class.getClassLoader());
    }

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
    public static class Placeholder implements Parcelable {
        private String url;
        private int x;
        private int y;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        protected Placeholder(Parcel in) {
            url = in.readString();
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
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
