/*
 * Builds the API's user views from one admin-domain user and checks which fields each view keeps.
 * It also checks how the platform role follows from group membership and how instants are encoded.
 * The fixture's instants at 1000, 2000 and 3000 milliseconds let each encoded timestamp be matched
 * to its source field.
 */
package io.alrelin.api

import io.alrelin.admin.domain.models.{AccessLevel, Group, User as AdminUser}
import io.alrelin.api.public.dtos.User
import io.alrelin.api.public.dtos.groups.{GroupName, PublicGroupOfUser, Slug}
import io.alrelin.core.domain.permissions.RoleId
import io.alrelin.core.domain.values.Email
import io.alrelin.libs.primitives.prelude.types.UserId
import io.circe.parser.decode
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

import java.time.Instant

class UserViewsTest {

  private val email = Email("jane@acme.example")
  private val jane = AdminUser(
    UserId(7),
    email,
    Some("Jane"),
    None,
    "Jane D.",
    Some("https://pictures.example/jane"),
    Some("+33600000000"),
    Some("France"),
    Some(AccessLevel.Member),
    Instant.ofEpochMilli(1000),
    Instant.ofEpochMilli(2000),
    Some(Instant.ofEpochMilli(3000))
  )
  /**
   * The same user without a first name, used to show that the detailed view keeps the stored full
   * name as it is.
   */
  private val nameless = jane.copy(firstName = None)
  /**
   * Membership in this admin group yields the Admin role; the non-admin group alone yields Member.
   */
  private val admins   = Group("Admins", "admins", isAdmin = true)
  private val dev      = Group("Dev", "dev", isAdmin = false)

  @Test def viewsOfAUser(): Unit = {
    assertEquals(User.WithNameAndPicture(7, email, Some("Jane"), None, "Jane D.", jane.pictureUrl), User.withNameAndPicture(jane))
    val ofGroup = User.userOfGroupFrom(jane, externalMapping = true)
    // The group view's fullname is the first name here, not the stored full name, and its role is
    // the access level.
    assertEquals(("Jane", Some(AccessLevel.Member), true), (ofGroup.fullname, ofGroup.role, ofGroup.externalMapping))
    assertEquals(User.PublicUserOfGroup(email, externalMapping = false), User.publicUserOfGroupFrom(jane, externalMapping = false))

    val withGroups = User.withAllDetailsAndGroupFrom(jane, Set(admins, dev))
    assertEquals((Some(RoleId.Admin), Some(Set(admins, dev)), Some(Instant.ofEpochMilli(3000))), (withGroups.platformRole, withGroups.groups, withGroups.lastLoginDate))
    assertEquals(Some(RoleId.Member), User.withAllDetailsAndGroupFrom(jane, Set(dev)).platformRole)
    val withoutGroups = User.withAllDetailsAndGroupFrom(jane)
    // With no groups given, neither a role nor a group set is derived.
    assertEquals((None, None), (withoutGroups.platformRole, withoutGroups.groups))

    val public = User.publicWithAllDetailsAndGroupFrom(jane, Set(admins))
    // The public view reduces each group to its name and slug.
    assertEquals((Some(RoleId.Admin), Some(Set(PublicGroupOfUser(GroupName("Admins"), Slug("admins"))))), (public.platformRole, public.groups))
    assertEquals(Some(RoleId.Member), User.publicWithAllDetailsAndGroupFrom(jane, Set(dev)).platformRole)
    val withRole = User.publicWithAllDetailsAndGroupFrom(jane, Some(RoleId.Member))
    assertEquals((Some(RoleId.Member), None), (withRole.platformRole, withRole.groups))

    val details = User.withAllDetailsFrom(nameless, Some(RoleId.Admin))
    // The stored full name and the given role are kept unchanged.
    assertEquals((UserId(7), "Jane D.", Some(RoleId.Admin)), (details.id, details.fullName, details.platformRole))
  }

  @Test def instantsTravelAsEpochMilliseconds(): Unit = {
    val ofGroup = User.userOfGroupFrom(jane, externalMapping = true).asJson
    // created and updated are encoded as epoch milliseconds, and the role by its name.
    assertEquals((Right(1000L), Right(2000L), Right("Member")), (ofGroup.hcursor.get[Long]("created"), ofGroup.hcursor.get[Long]("updated"), ofGroup.hcursor.get[String]("role")))
    val withGroups = User.withAllDetailsAndGroupFrom(jane, Set(admins))
    assertEquals(Right(3000L), withGroups.asJson.hcursor.get[Long]("lastLoginDate"))
    // The detailed view decodes back to an equal value, so the millisecond encoding loses nothing
    // for these instants.
    assertEquals(Right(withGroups), decode[User.WithAllDetailsAndGroup](withGroups.asJson.noSpaces))
    val details = User.withAllDetailsFrom(jane).asJson
    assertEquals((Right(7), Right(1000L)), (details.hcursor.get[Int]("id"), details.hcursor.get[Long]("created")))
  }
}
