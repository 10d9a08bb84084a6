/*
 * Drives each group endpoint through its curl sample on a stub server. assertRoundTrip builds the
 * request the sttp client would send for an input and checks its method, path and query. It also
 * checks that the same input reaches the logic and that the status code matches. The shared slug
 * and email make the path segments line up with the expected request lines.
 */
package io.alrelin.api

import io.alrelin.api.Served.*
import io.alrelin.api.public.dtos.User.PublicUserOfGroup
import io.alrelin.api.public.dtos.groups.*
import io.alrelin.api.public.groups.*
import io.alrelin.core.domain.values.Email
import io.alrelin.libs.primitives.prelude.types.UserId
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest

class GroupsTest {

  /**
   * Every expected request line carries this slug as its path segment.
   */
  private val slug  = Slug("data-engineering")
  private val email = Email("user@company.example")
  private val group = PublicGroupResponse(
    examples.createGroup.name,
    examples.createGroup.description,
    slug,
    List("data"),
    List(PublicUserOfGroup(email, externalMapping = true))
  )

  @Test def groupsAnswerTheirCurlSamples(): Unit = {
    val created = assertRoundTrip(createGroup, "POST /groups", examples.createGroup, (), 201)
    // A 201 answer with a Unit output has an empty body.
    assertEquals("", created.body)
    assertRoundTrip(upsertGroup, "PUT /groups/data-engineering", (slug, examples.upsertGroup), (), 200)
    assertRoundTrip(deleteGroup, "DELETE /groups/data-engineering", slug, (), 204)
    val found = assertRoundTrip(getGroup, "GET /groups/data-engineering", slug, group, 200)
    // Members are encoded with their address under "email".
    assertEquals(Right("user@company.example"), found.json.hcursor.downField("members").downN(0).get[String]("email"))
    assertRoundTrip(getGroups, "GET /groups", (), List(group), 200)
  }

  @Test def groupMembersAnswerTheirCurlSamples(): Unit = {
    assertRoundTrip(addUserToGroup, "PUT /groups/data-engineering/users/42", (slug, UserId(42)), (), 200)
    assertRoundTrip(addUserWithEmailToGroup, "PUT /groups/data-engineering/userEmail/user@company.example", (slug, email), (), 200)
    assertRoundTrip(removeUserFromGroup, "DELETE /groups/data-engineering/users/42", (slug, UserId(42)), (), 200)
    assertRoundTrip(removeUserWithEmailFromGroup, "DELETE /groups/data-engineering/userEmail/user@company.example", (slug, email), (), 200)
    // The id-based member endpoints are marked deprecated; the email-based ones are not.
    assertTrue(addUserToGroup.endpoint.info.deprecated && removeUserFromGroup.endpoint.info.deprecated)
    assertFalse(addUserWithEmailToGroup.endpoint.info.deprecated)
  }

  @Test def groupPermissionsAnswerTheirCurlSamples(): Unit = {
    val permissions = List(examples.resourcePermissionTopicOrder)
    val added       = assertRoundTrip(patchGroupPermission, "PATCH /groups/data-engineering/permissions", (slug, permissions), (), 204)
    assertRoundTrip(putGroupPermission, "PUT /groups/data-engineering/permissions", (slug, permissions), (), 204)
    assertRoundTrip(deleteGroupPermission, "DELETE /groups/data-engineering/permissions", (slug, permissions), (), 204)
    assertRoundTrip(deleteAllGroupPermission, "DELETE /groups/data-engineering/permissions/all", slug, (), 204)
    val listed = assertRoundTrip(getGroupPermission, "GET /groups/data-engineering/permissions", slug, permissions, 200)
    val topic  = listed.json.hcursor.downN(0)
    assertEquals(Right("Topic"), topic.get[String]("type"))
    // A topic permission is written with its kind under "type" and its permissions as a list of
    // names.
    assertEquals(Right(List("topicCreate", "topicDelete")), topic.get[List[String]]("permissions"))
  }

  @Test def groupPathsAreDecoded(): Unit = {
    // A non-numeric segment cannot decode as UserId, so the stub answers 400 and the logic never
    // runs, which leaves received empty.
    val notAnId = send(addUserToGroup, basicRequest.put(at("groups", "data-engineering", "users", "john")), Right(()))
    assertEquals(400, notAnId.code)
    assertEquals(None, notAnId.received)
  }
}
