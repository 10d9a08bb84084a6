/*
 * Defines Unauthorized as a case-object ErrorInfo, so every reference is one instance.
 */
package io.alrelin.admin.api.common

case object Unauthorized extends ErrorInfo
