package cn.ixmelia.phone.netcar.listener;

/**
 * Receives the date picked in the appointment time dialog; given to MyDialogPresent in the role of
 * its OrderEvaluateCallback, whose first value is the picked "date time,weekday".
 */
public abstract class DateSelectListener implements OrderEvaluateCallback {
    public abstract void onDateSelected(String str);

    @Override
    public void onEvaluate(String dialogTag, int score, int driverScore, int serviceScore, String expectation, String label, String broadcastTag) {
        onDateSelected(dialogTag);
    }
}
