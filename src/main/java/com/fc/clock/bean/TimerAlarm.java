package com.fc.clock.bean;

/**
 * The timer's alarm: an affair alarm that rings once when the countdown ends (alarm type 12).
 */
public class TimerAlarm extends AffairBean {
}
