package io.alrelin.admin.domain.models

import io.circe.Codec

/**
 * A group of users; the members of an admin group are the organization's admins.
 */
final case class Group(name: String, slug: String, isAdmin: Boolean) derives Codec.AsObject
