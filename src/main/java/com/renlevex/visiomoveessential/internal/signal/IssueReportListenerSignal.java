/*
 * Declares an IssueReportListener signal with no fields; only its arrival carries information.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

@Signal(name = "IssueReportListener")
public class IssueReportListenerSignal extends AbstractSignal {
}
