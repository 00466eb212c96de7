/*
 * Opens QLog with a DebugClerk built from the app context when constructed, printing any failure.
 */
package com.lantalio.tools.log;

public class QLogInit {
    public QLogInit() {
        try {
            QLog.open(new DebugClerk(QLog.GlobalContext.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
