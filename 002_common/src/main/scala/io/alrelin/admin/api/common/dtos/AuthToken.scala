package io.alrelin.admin.api.common.dtos

/**
 * The bearer token that a request carries in its Authorization header.
 */
final case class AuthToken(value: String)
