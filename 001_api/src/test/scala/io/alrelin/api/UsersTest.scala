/*
 * Drives the user endpoints and the user permission endpoints through their curl samples on a stub
 * server, keyed by email in the path. It checks selected fields of the JSON answers.
 */
package io.alrelin.api

import io.alrelin.admin.api.common.dtos.GroupId
import io.alrelin.api.Served.*
import io.alrelin.api.public.dtos.User.*
import io.alrelin.api.public.dtos.rbac.{ResourcePermissions, UserPermissions}
import io.alrelin.api.public.groups.examples.{resourcePermissionTopicFinance, resourcePermissionTopicOrder}
import io.alrelin.api.public.users.*
import io.alrelin.core.domain.permissions.RoleId
import io.alrelin.core.domain.values.Email
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class UsersTest {

  private val email = Email("john.doe@acme.example")
  /**
   * The expected user has both names and the Admin role; its other optional fields are empty.
   */
  private val user  = PublicWithAllDetailsAndGroup(email, Some("John"), Some("Doe"), "John Doe", None, None, None, Some(RoleId.Admin), None)

  @Test def usersAnswerTheirCurlSamples(): Unit = {
    val request = UpdateUserRequest(Some("Doe"), Some("John"), email)
    // The upsert request line is not asserted; the test checks only that the request object
    // reaches the logic intact and that the answer is 200.
    val updated = exchange(upsertUser, request, Right(()))
    assertEquals(Some(request), updated.received)
    assertEquals(200, updated.code)
    val found = assertRoundTrip(getUser, "GET /users/john.doe@acme.example", email, user, 200)
    // The Admin role is encoded in lowercase.
    assertEquals(Right("admin"), found.json.hcursor.get[String]("platformRole"))
    assertRoundTrip(listUsers, "GET /users", (), List(user), 200)
    assertRoundTrip(deleteUser, "DELETE /users/john.doe@acme.example", email, (), 204)
  }

  @Test def userPermissionsAnswerTheirCurlSamples(): Unit = {
    val permissions = List(resourcePermissionTopicOrder)
    assertRoundTrip(patchUserPermission, "PATCH /users/john.doe@acme.example/permissions", (email, permissions), (), 204)
    assertRoundTrip(putUserPermission, "PUT /users/john.doe@acme.example/permissions", (email, permissions), (), 204)
    assertRoundTrip(deleteUserPermission, "DELETE /users/john.doe@acme.example/permissions", (email, permissions), (), 204)
    assertRoundTrip(deleteAllUserPermission, "DELETE /users/john.doe@acme.example/permissions/all", email, (), 204)
    // Permissions that come from groups are kept in a map keyed by group id.
    val all    = UserPermissions(permissions, Map(GroupId(42) -> List(resourcePermissionTopicFinance)))
    val listed = assertRoundTrip(getUserPermission, "GET /users/john.doe@acme.example/permissions", email, all, 200)
    // Map keys become JSON object keys, so group 42 appears as the string "42" under
    // resourcesGroup.
    assertEquals(Right("finance-*"), listed.json.hcursor.downField("resourcesGroup").downField("42").downN(0).get[String]("pattern"))
  }
}
