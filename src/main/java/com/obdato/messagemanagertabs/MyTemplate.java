/*
 * Plain mutable record of one message template: title, message text, whether it is checked, and a
 * show-checkbox flag, each with a getter and setter and no checks. ExampleAdapter finds templates
 * and detects duplicates by comparing titles with equals, so titles are expected to be non-null.
 */
package com.obdato.messagemanagertabs;

public class MyTemplate {

    private String mTitle;
    private String mMessageText;
    private boolean isChecked;
    private boolean showCheckbox;

    public MyTemplate(String title, String messageText, boolean isChecked, boolean showCheckbox) {
        mTitle = title;
        mMessageText = messageText;
        this.isChecked = isChecked;
        this.showCheckbox = showCheckbox;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmMessageText() {
        return mMessageText;
    }

    public void setmMessageText(String mMessageText) {
        this.mMessageText = mMessageText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }
}
