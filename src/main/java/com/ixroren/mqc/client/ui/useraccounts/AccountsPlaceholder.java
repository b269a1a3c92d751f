/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.ixroren.mqc.client.ui.useraccounts;

public final class AccountsPlaceholder
{
}
