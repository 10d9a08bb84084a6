package io.alrelin.api.public.dtos

import eu.timepit.refined.api.{Refined, RefinedTypeOps}
import eu.timepit.refined.collection.NonEmpty
import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.Codec
import io.circe.refined.*
import sttp.tapir.Schema
import sttp.tapir.codec.refined.TapirCodecRefined

object groups extends TapirCodecRefined {

  /**
   * The technical id of a group, which its paths carry.
   */
  type Slug = String Refined NonEmpty

  object Slug extends RefinedTypeOps[Slug, String] {
    def apply(value: String): Slug = unsafeFrom(value)

    def unsafe(value: String): Slug = unsafeFrom(value)
  }

  object GroupName extends CodecNewtype[String]
  type GroupName = GroupName.Type

  object GroupDescription extends CodecNewtype[String]
  type GroupDescription = GroupDescription.Type

  /**
   * externalGroups are the groups of the identity provider whose members join this group.
   */
  final case class PublicCreateGroupRequest(
      name: GroupName,
      description: Option[GroupDescription],
      slug: Slug,
      externalGroups: Option[List[String]]
  ) derives Codec.AsObject,
        Schema

  final case class UpdateGroupRequest(name: GroupName, description: Option[GroupDescription], externalGroups: Option[List[String]])
      derives Codec.AsObject,
        Schema

  final case class PublicGroupResponse(
      name: GroupName,
      description: Option[GroupDescription],
      slug: Slug,
      externalGroups: List[String],
      members: List[User.PublicUserOfGroup]
  ) derives Codec.AsObject,
        Schema

  /**
   * A group as the public view of a user lists it.
   */
  final case class PublicGroupOfUser(name: GroupName, slug: Slug) derives Codec.AsObject, Schema
}
