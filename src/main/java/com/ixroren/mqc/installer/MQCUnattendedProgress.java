/*
 * Uses install4j's default unattended progress behaviour, adding no members of its own.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.context.DefaultUnattendedProgressInterface;

public final class MQCUnattendedProgress extends DefaultUnattendedProgressInterface {
}
