/*
 * Makes parts of a TextView's text tappable. LinkSpan paints its range with a set color and
 * optional underline and passes taps on to a listener. LinkBuilder maps regex keys to template
 * spans. linkify compiles each key and finds every match in the text. It attaches a fresh LinkSpan
 * copied from that key's template to each match range, then sets the spanned text on the view.
 */
package cn.ixmelia.phone.app.inter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpan extends ClickableSpan {
    //链接文字颜色
    public int linkColor = Color.parseColor("#0086f6");
    //下划线
    public boolean underline = false;
    /**
     * May be null, in which case a tap on the span does nothing.
     */
    public View.OnClickListener listener;

    public LinkSpan(int color, boolean underline, View.OnClickListener l) {
        this.linkColor = color;
        this.underline = underline;
        this.listener = l;
    }

    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    /**
     * The text layout calls this when drawing the span's range; it replaces the default link blue
     * and underline with this span's own settings.
     */
    public void updateDrawState(TextPaint ds) {
        try {
            ds.setColor(this.linkColor);
            ds.setUnderlineText(this.underline);//是否启用下划线
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builder to set links to spans in the TextView.
     */
    public static class LinkBuilder {
        /**
         * Keys are regular expressions, not literal text, so callers must escape characters such
         * as "." or "(". Adding the same key again replaces the earlier template.
         */
        Map<String, LinkSpan> links = new HashMap<>();

        public LinkBuilder() {

        }

        /**
         * Returns this builder so calls can be chained.
         */
        public LinkBuilder addLink(String targetKey, LinkSpan callback) {
            links.put(targetKey, callback);
            return this;
        }

        public void linkify(TextView textView, String targetText) {

            // A null view makes linkify do nothing, not even set the text.
            if (textView == null) {
                return;
            }
            if (links == null || links.size() < 0) {
                textView.setText(targetText);
                return;
            } else {
                textView.setClickable(true);
                textView.setHighlightColor(Color.TRANSPARENT); // set clicked state color Color.TRANSPARENT
                // ClickableSpan only receives taps when the view uses LinkMovementMethod; the
                // transparent highlight hides the pressed-state background.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spannableString = new SpannableString(targetText);
                // A key that is not a valid regex throws PatternSyntaxException, which ends the
                // loop early. Spans already attached stay, and the text is still set below.
                // Because HashMap iteration order is unspecified, which keys were handled before
                // the failure is not fixed.
                try {
                    for (Map.Entry<String, LinkSpan> link : links.entrySet()) {
                        Pattern pattern = Pattern.compile(link.getKey());
                        Matcher matcher = pattern.matcher(spannableString);

                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            LinkSpan linkSpan = link.getValue();
                            if (linkSpan != null) {
                                // A new span is made for each match because one span object can
                                // sit at only one range of a Spannable; reusing the template would
                                // move it to the last match.
                                LinkSpan privacySpan = new LinkSpan(linkSpan.linkColor, linkSpan.underline, linkSpan.listener);
                                spannableString.setSpan(privacySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textView.setText(spannableString);
            }
        }
    }
}
