package io.alrelin.api.public.dtos

import io.alrelin.admin.api.common.dtos.GroupId
import io.alrelin.core.domain.clusters.values.ClusterSlugOrWildcard
import io.alrelin.core.v3.repository.PublicTopicRoleId
import io.circe.Codec
import io.circe.derivation.{Configuration, ConfiguredCodec}
import sttp.tapir.Schema

object rbac {

  /**
   * The roles given on resources of one kind, named by a "type" field.
   */
  sealed trait ResourcePermissions

  object ResourcePermissions {

    /**
     * The roles given on the topics of a cluster (or of every cluster) whose names match the
     * pattern, where "*" stands for any characters.
     */
    final case class Topic(cluster: ClusterSlugOrWildcard, pattern: String, permissions: Set[PublicTopicRoleId])
        extends ResourcePermissions

    given circeConfig: Configuration = Configuration.default.withDiscriminator("type")
    given tapirConfig: sttp.tapir.generic.Configuration = sttp.tapir.generic.Configuration.default.withDiscriminator("type")

    given Codec[ResourcePermissions] = ConfiguredCodec.derived
    given Schema[ResourcePermissions] = Schema.derived
  }

  /**
   * The permissions given to a user directly, and those that each of its groups gives it.
   */
  final case class UserPermissions(resources: List[ResourcePermissions], resourcesGroup: Map[GroupId, List[ResourcePermissions]])
      derives Codec.AsObject

  object UserPermissions {
    given Schema[Map[GroupId, List[ResourcePermissions]]] =
      Schema.schemaForMap[GroupId, List[ResourcePermissions]](GroupId.unwrap(_).toString)

    given Schema[UserPermissions] = Schema.derived
  }
}
