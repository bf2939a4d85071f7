/*
 * Converts java.util.Date to and from JSON strings for Gson. FACTORY hands out a new adapter only
 * when the requested raw type is exactly Date. write emits the US medium date-time text. read
 * tries the default-locale format, then the US format, then a UTC ISO-style pattern. Each adapter
 * owns its three DateFormat instances, which are not thread-safe, so formatting and parsing go
 * through synchronized methods on that instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTypeAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // The comparison is by exact class, so subclasses of Date get null here and Gson moves on to
      // its other factories.
      return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
    }
  };

  public final DateFormat usFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);

  public final DateFormat localFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

  public final DateFormat isoFormat;

  {
    // 'T' and 'Z' are quoted literals, so the trailing Z is matched as a plain character and not
    // read as an offset. The UTC time zone set next is what makes the fields count as UTC.
    isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Writing always uses the fixed US format, whatever the device locale.
    out.value(usFormat.format(value));
  }

  @Override public Date read(JsonReader in) throws IOException {
    Date ret;
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      ret = null;
    } else {
      String json = in.nextString();
      ret = parseDate(json);
    }
    return ret;
  }

  /**
   * Each ParseException falls through to the next format. Only the last failure is wrapped, in a
   * JsonSyntaxException that carries the input text. DateFormat.parse(String) accepts a parseable
   * prefix and ignores trailing text.
   */
  public final synchronized Date parseDate(String s) {
    try {
      return localFormat.parse(s);
    } catch (ParseException e) {
      try {
        return usFormat.parse(s);
      } catch (ParseException e1) {
        try {
          return isoFormat.parse(s);
        } catch (ParseException e2) {
          throw new JsonSyntaxException(s, e2);
        }
      }
    }
  }
}
