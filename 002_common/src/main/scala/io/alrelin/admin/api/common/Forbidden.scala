/*
 * Defines Forbidden as a field-less singleton ErrorInfo, matched by pattern rather than
 * constructed.
 */
package io.alrelin.admin.api.common

case object Forbidden extends ErrorInfo
