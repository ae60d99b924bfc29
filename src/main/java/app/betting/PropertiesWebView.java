package app.betting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page an operator script asks to open: its url, cookies, the scripts to inject, the delay before
 * the extra script, the user agent, the operator, whether the user sees it and its title.
 */
public class PropertiesWebView implements Parcelable {
    private final String url;
    private final List<String> cookies;
    private final String javaScript;
    private final String javaScriptExtra;
    private final Integer timer;
    private final String userAgent;
    private final Integer operatorId;
    private final Boolean visible;
    private final String title;

    public PropertiesWebView(String url, List<String> cookies, String javaScript, String javaScriptExtra, Integer timer,
                             String userAgent, Integer operatorId, Boolean visible, String title) {
        this.url = url;
        this.cookies = cookies;
        this.javaScript = javaScript;
        this.javaScriptExtra = javaScriptExtra;
        this.timer = timer;
        this.userAgent = userAgent;
        this.operatorId = operatorId;
        this.visible = visible;
        this.title = title;
    }

    public String getUrl() { return url; }

    public List<String> getCookies() { return cookies; }

    public String getJavaScript() { return javaScript; }

    public String getJavaScriptExtra() { return javaScriptExtra; }

    public Integer getTimer() { return timer; }

    public String getUserAgent() { return userAgent; }

    public Integer getOperatorId() { return operatorId; }

    public Boolean getVisible() { return visible; }

    public String getTitle() { return title; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeStringList(cookies);
        out.writeString(javaScript);
        out.writeString(javaScriptExtra);
        out.writeValue(timer);
        out.writeString(userAgent);
        out.writeValue(operatorId);
        out.writeValue(visible);
        out.writeString(title);
    }

    public static final Creator<PropertiesWebView> CREATOR = new Creator<PropertiesWebView>() {
        @Override
        public PropertiesWebView createFromParcel(Parcel in) {
            return new PropertiesWebView(in.readString(), in.createStringArrayList(), in.readString(), in.readString(),
                    (Integer) in.readValue(Integer.class.getClassLoader()), in.readString(),
                    (Integer) in.readValue(Integer.class.getClassLoader()),
                    (Boolean) in.readValue(Boolean.class.getClassLoader()), in.readString());
        }

        @Override
        public PropertiesWebView[] newArray(int size) { return new PropertiesWebView[size]; }
    };
}
