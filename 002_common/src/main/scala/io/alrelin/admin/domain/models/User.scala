package io.alrelin.admin.domain.models

import io.alrelin.core.domain.values.Email
import io.alrelin.libs.primitives.prelude.types.UserId

import java.time.Instant

/**
 * A user of the organization, as the console stores it.
 */
final case class User(
    id: UserId,
    email: Email,
    firstName: Option[String],
    lastName: Option[String],
    fullName: String,
    pictureUrl: Option[String],
    phoneNumber: Option[String],
    country: Option[String],
    roleId: Option[AccessLevel],
    created: Instant,
    modified: Instant,
    lastLoginDate: Option[Instant]
)
