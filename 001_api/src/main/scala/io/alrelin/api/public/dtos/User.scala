/*
 * Defines the user shapes that the public API reads and writes, and the functions that build them
 * from the admin domain user. Every case class gets a circe codec and a tapir schema, mostly from
 * givens in its companion. Each shape with Instant fields brings its own local codec that writes
 * timestamps as epoch milliseconds. The builder functions copy fields from AdminUser and recompute
 * the display name with fullName from the first, last and stored full name. In the group-aware
 * variants they derive the platform role from membership: Admin when any group is an admin group,
 * otherwise Member.
 */
package io.alrelin.api.public.dtos

import io.circe.{Codec, Decoder, Encoder}
import io.alrelin.api.public.dtos.groups.{GroupName, PublicGroupOfUser, Slug}
import io.alrelin.admin.domain.models.{Group, User => AdminUser, AccessLevel}
import io.alrelin.core.service.password.UnsecurePassword
import io.alrelin.core.v3.repository.BuiltinRole
import io.alrelin.core.domain.permissions.RoleId
import io.alrelin.common.utils.NameUtils.fullName
import io.alrelin.core.domain.values.Email
import io.alrelin.libs.primitives.prelude.types
import sttp.tapir.Schema
import sttp.tapir.codec.enumeratum.*

import java.time.Instant

/**
 * Common supertype for most response shapes. CreateUserRequest, UpdateUserRequest and
 * WithNameAndPicture don't extend it, so a match on User never meets them.
 */
sealed trait User

object User {

  /**
   * Email is required, and names and password may be omitted.
   */
  case class CreateUserRequest(
      firstName: Option[String],
      lastName: Option[String],
      email: Email,
      password: Option[UnsecurePassword],
  )
  object CreateUserRequest {
    given createUserRequestCodec: Codec.AsObject[CreateUserRequest] = Codec.AsObject.derived
    given createUserRequestSchema: Schema[CreateUserRequest]        = Schema.derived
  }

  case class UpdateUserRequest(
      lastName: Option[String],
      firstName: Option[String],
      email: Email
  )
  object UpdateUserRequest {
    given updateUserRequestCodec: Codec.AsObject[UpdateUserRequest] = Codec.AsObject.derived
    given updateUserRequestSchema: Schema[UpdateUserRequest]        = Schema.derived
  }

  /** User object for user/group mapping.
    */
  case class UserOfGroup(
      id: Int,
      firstname: Option[String],
      lastname: Option[String],
      fullname: String,
      email: Email,
      picture: Option[String],
      created: Instant,
      updated: Instant,
      role: Option[AccessLevel],
      phoneNumber: Option[String],
      country: Option[String],
      externalMapping: Boolean
  ) extends User
  /**
   * The Instant codec sits in this companion so that the derivation beside it finds it. Each
   * companion with Instant fields repeats it for the same reason.
   */
  object UserOfGroup {
    // instants are encoded as epoch milliseconds
    given instantCodec: Codec[Instant] =
      // Decoding accepts only a JSON number. toEpochMilli drops sub-millisecond precision, so an
      // Instant holding 1500 ms plus 300 ns is written as 1500.
      Codec.from(Decoder.decodeLong.map(Instant.ofEpochMilli), Encoder.encodeLong.contramap(_.toEpochMilli))

    given userOfGroupCodec: Codec.AsObject[UserOfGroup] = Codec.AsObject.derived
    given userOfGroupSchema: Schema[UserOfGroup]        = Schema.derived
  }

  /** User object for user/group mapping.
    */
  case class PublicUserOfGroup(
      email: Email,
      externalMapping: Boolean
  ) extends User
  object PublicUserOfGroup {
    given userOfGroupCodec: Codec.AsObject[PublicUserOfGroup] = Codec.AsObject.derived
    given publicUserOfGroupSchema: Schema[PublicUserOfGroup]  = Schema.derived
  }

  case class WithAllDetailsAndGroup(
      id: Int,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      email: Email,
      pictureUrl: Option[String],
      created: Instant,
      modified: Instant,
      phoneNumber: Option[String],
      country: Option[String],
      platformRole: Option[RoleId],
      groups: Option[Set[Group]],
      lastLoginDate: Option[Instant]
  ) extends User
  object WithAllDetailsAndGroup {
    /**
     * Only a schema for Group is given here; the circe codec for the groups field is resolved from
     * Group's own implicit scope.
     */
    given groupSchema: Schema[Group] = Schema.derived

    // instants are encoded as epoch milliseconds
    given instantCodec: Codec[Instant] =
      Codec.from(Decoder.decodeLong.map(Instant.ofEpochMilli), Encoder.encodeLong.contramap(_.toEpochMilli))

    given userWithAllDetailsAndGroupCodec: Codec.AsObject[WithAllDetailsAndGroup] = Codec.AsObject.derived
    given userWithAllDetailsAndGroupSchema: Schema[WithAllDetailsAndGroup]        = Schema.derived
  }

  /**
   * Has no id, timestamps or last-login date, so no Instant codec is needed, and groups are
   * reduced to name and slug.
   */
  case class PublicWithAllDetailsAndGroup(
      email: Email,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      pictureUrl: Option[String],
      phoneNumber: Option[String],
      country: Option[String],
      platformRole: Option[RoleId],
      groups: Option[Set[PublicGroupOfUser]]
  ) extends User
  object PublicWithAllDetailsAndGroup {
    given userWithAllDetailsAndGroupCodec: Codec.AsObject[PublicWithAllDetailsAndGroup] = Codec.AsObject.derived
    given publicWithAllDetailsAndGroupSchema: Schema[PublicWithAllDetailsAndGroup]      = Schema.derived
  }

  /**
   * id is types.UserId here, while the other shapes use a plain Int, so withAllDetailsFrom passes
   * u.id without unwrapping it.
   */
  case class WithAllDetails(
      id: types.UserId,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      email: Email,
      pictureUrl: Option[String],
      created: Instant,
      modified: Instant,
      phoneNumber: Option[String],
      country: Option[String],
      platformRole: Option[RoleId]
  ) extends User
  object WithAllDetails {
    // instants are encoded as epoch milliseconds
    given instantCodec: Codec[Instant] =
      Codec.from(Decoder.decodeLong.map(Instant.ofEpochMilli), Encoder.encodeLong.contramap(_.toEpochMilli))

    given userWithAllDetailsCodec: Codec.AsObject[WithAllDetails] = Codec.AsObject.derived
    given userWithAllDetailsSchema: Schema[WithAllDetails]        = Schema.derived
  }

  case class WithAccessLevel(
      id: Int,
      firstname: Option[String],
      lastname: Option[String],
      fullname: String,
      email: Email,
      picture: Option[String],
      created: Instant,
      updated: Instant,
      accessLevel: AccessLevel,
      role: Option[String],
      roleDefaultPermissions: Option[String]
  ) extends User
  object WithAccessLevel {
    // instants are encoded as epoch milliseconds
    given instantCodec: Codec[Instant] =
      Codec.from(Decoder.decodeLong.map(Instant.ofEpochMilli), Encoder.encodeLong.contramap(_.toEpochMilli))

    given userWithAccessLevelCodec: Codec.AsObject[WithAccessLevel] = Codec.AsObject.derived
    given userWithAccessLevelSchema: Schema[WithAccessLevel]        = Schema.derived
  }

  /**
   * Every field is optional, and email is a plain string rather than Email.
   */
  case class ForUpdate(
      firstName: Option[String],
      lastName: Option[String],
      picture: Option[String],
      country: Option[String],
      phone: Option[String],
      email: Option[String],
      isAdmin: Option[Boolean]
  ) extends User
  object ForUpdate {
    given userForUpdateCodec: Codec.AsObject[ForUpdate] = Codec.AsObject.derived
    given userForUpdateSchema: Schema[ForUpdate]        = Schema.derived
  }

  /**
   * The codec comes from the derives clause; only the schema lives in the companion.
   */
  case class WithNameAndPicture(
      id: Int,
      email: Email,
      firstname: Option[String],
      lastname: Option[String],
      fullname: String,
      picture: Option[String]
  ) derives Codec.AsObject
  object WithNameAndPicture {
    given withNameAndPictureSchema: Schema[WithNameAndPicture] = Schema.derived
  }

  /**
   * Uses the stored fullName as-is; unlike the other builders, it does not recompute it through
   * the fullName helper.
   */
  def withNameAndPicture(u: AdminUser): User.WithNameAndPicture =
    WithNameAndPicture(
      id = u.id.value,
      email = u.email,
      firstname = u.firstName,
      lastname = u.lastName,
      fullname = u.fullName,
      picture = u.pictureUrl
    )

  /**
   * The domain's modified timestamp becomes updated, and roleId fills role; externalMapping is
   * passed through untouched.
   */
  def userOfGroupFrom(u: AdminUser, externalMapping: Boolean): User.UserOfGroup =
    User.UserOfGroup(
      id = u.id.value,
      firstname = u.firstName,
      lastname = u.lastName,
      fullname = fullName(u.firstName, u.lastName, Some(u.fullName)),
      email = u.email,
      picture = u.pictureUrl,
      created = u.created,
      updated = u.modified,
      role = u.roleId,
      phoneNumber = u.phoneNumber,
      country = u.country,
      externalMapping = externalMapping
    )

  /**
   * Keeps only the email and the caller's flag, and drops every other user field.
   */
  def publicUserOfGroupFrom(u: AdminUser, externalMapping: Boolean): User.PublicUserOfGroup =
    User.PublicUserOfGroup(
      email = u.email,
      externalMapping = externalMapping
    )

  /**
   * Chooses this overload when a group set is passed. With groups {admins (isAdmin=true), devs}
   * the role is Admin's id; an empty set yields Member. In both cases groups is Some(set).
   */
  def withAllDetailsAndGroupFrom(user: AdminUser, groups: Set[Group]): User.WithAllDetailsAndGroup =
    User.WithAllDetailsAndGroup(
      id = user.id.value,
      firstName = user.firstName,
      lastName = user.lastName,
      fullName = fullName(user.firstName, user.lastName, Some(user.fullName)),
      email = user.email,
      pictureUrl = user.pictureUrl,
      created = user.created,
      modified = user.modified,
      phoneNumber = user.phoneNumber,
      country = user.country,
      platformRole =
        if (groups.exists(_.isAdmin)) Some(BuiltinRole.Admin.id)
        else Some(BuiltinRole.Member.id),
      groups = Some(groups),
      lastLoginDate = user.lastLoginDate
    )

  /**
   * Chooses this overload when no group set is passed. groups stays None and the role is exactly
   * what the caller passes, None by default.
   */
  def withAllDetailsAndGroupFrom(user: AdminUser, platformRole: Option[RoleId] = None): User.WithAllDetailsAndGroup =
    User.WithAllDetailsAndGroup(
      id = user.id.value,
      firstName = user.firstName,
      lastName = user.lastName,
      fullName = fullName(user.firstName, user.lastName, Some(user.fullName)),
      email = user.email,
      pictureUrl = user.pictureUrl,
      created = user.created,
      modified = user.modified,
      phoneNumber = user.phoneNumber,
      country = user.country,
      platformRole = platformRole,
      groups = None,
      lastLoginDate = user.lastLoginDate,
    )

  /**
   * Public counterpart without groups: the role is taken from the caller, defaulting to None.
   */
  def publicWithAllDetailsAndGroupFrom(
      user: AdminUser,
      platformRole: Option[RoleId] = None
  ): User.PublicWithAllDetailsAndGroup =
    User.PublicWithAllDetailsAndGroup(
      email = user.email,
      firstName = user.firstName,
      lastName = user.lastName,
      fullName = fullName(user.firstName, user.lastName, Some(user.fullName)),
      pictureUrl = user.pictureUrl,
      phoneNumber = user.phoneNumber,
      country = user.country,
      platformRole = platformRole,
      groups = None
    )

  /**
   * Public counterpart built from groups, which derives the role the same way as
   * withAllDetailsAndGroupFrom. Each group is cut down to its name and slug, and because the
   * result is a Set, groups that map to equal PublicGroupOfUser values appear once.
   */
  def publicWithAllDetailsAndGroupFrom(
      user: AdminUser,
      groups: Set[Group]
  ): User.PublicWithAllDetailsAndGroup = {

    def publicGroupOf(g: Group): PublicGroupOfUser = PublicGroupOfUser(
      GroupName(g.name),
      Slug.unsafe(g.slug)
    )

    def isAdminGroup(g: Group): Boolean = g.isAdmin

    User.PublicWithAllDetailsAndGroup(
      email = user.email,
      firstName = user.firstName,
      lastName = user.lastName,
      fullName = fullName(user.firstName, user.lastName, Some(user.fullName)),
      pictureUrl = user.pictureUrl,
      phoneNumber = user.phoneNumber,
      country = user.country,
      platformRole =
        if (groups.exists(isAdminGroup)) Some(BuiltinRole.Admin.id)
        else Some(BuiltinRole.Member.id),
      groups = Some(groups.map(publicGroupOf))
    )
  }

  /**
   * No groups or last-login date are carried. platformRole is whatever the caller passes, None by
   * default.
   */
  def withAllDetailsFrom(u: AdminUser, platformRole: Option[RoleId] = None): User.WithAllDetails =
    User.WithAllDetails(
      id = u.id,
      firstName = u.firstName,
      lastName = u.lastName,
      fullName = fullName(u.firstName, u.lastName, Some(u.fullName)),
      email = u.email,
      pictureUrl = u.pictureUrl,
      created = u.created,
      modified = u.modified,
      platformRole = platformRole,
      phoneNumber = u.phoneNumber,
      country = u.country
    )

}
