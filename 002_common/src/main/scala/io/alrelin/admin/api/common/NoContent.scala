/*
 * Defines NoContent as a single shared ErrorInfo value carrying no data.
 */
package io.alrelin.admin.api.common

case object NoContent extends ErrorInfo
