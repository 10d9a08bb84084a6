/*
 * Describes the public HTTP contract for Kafka Connect connectors as tapir endpoint values,
 * together with the request and response types they carry and those types' circe codecs and tapir
 * schemas. Most endpoints start from the shared connectorEndpoint, tagged "connector", and stack
 * path inputs onto it before the HTTP method is chosen: the cluster slug, then the Connect cluster
 * slug, then the connector name and a sub-resource or action. Each endpoint is wrapped by
 * EndPoint.definition with a success output and a oneOf list of error outputs. It is then passed
 * to withCurl with one example value per input, in the order the inputs were added. The examples
 * object supplies the sample bodies that several endpoints share in their docs.
 */
package io.alrelin.api.public

import enumeratum.CirceEnum
import enumeratum.Enum
import enumeratum.EnumEntry
import eu.timepit.refined.types.all.NonEmptyString
import io.circe.generic.semiauto.deriveCodec
import io.circe.refined._
import io.circe.{Decoder, Encoder}
import io.alrelin.admin.api.common.EndPoint.disambiguate._
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.api.public.dtos.{ConnectorValidationField, ConnectorValidationGroup}
import io.alrelin.api.public.common.clusterSlugInPath
import io.alrelin.common.utils.Page
import io.alrelin.core.domain.cluster.KafkaConnectValues
import io.alrelin.core.domain.cluster.KafkaConnectValues.KafkaConnectSlug
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.core.domain.connect.ConnectorPlugin
import io.alrelin.core.service.platform.PlatformPermission
import io.alrelin.devtools.api.common.types.cluster.TopicName
import io.alrelin.devtools.api.common.types.kafkaconnect.{ConnectorName, TaskId}
import io.alrelin.devtools.api.common.types.primitives.Natural
import sttp.model.StatusCode
import sttp.tapir.Schema.annotations.description
import sttp.tapir.Codec.PlainCodec
import sttp.tapir.codec.refined.TapirCodecRefined
import sttp.tapir.json.circe.jsonBody
import sttp.tapir.{path, stringToPath, _}

/**
 * Mixing in TapirCodecRefined brings tapir codecs and schemas for refined types, such as
 * NonEmptyString, into implicit scope for the inputs and bodies below.
 */
object connectors extends TapirCodecRefined {

  /**
   * One connector as the listing endpoints return it: config is the raw key/value configuration
   * and tasks holds one entry per task. runningTasks is carried as its own count beside that list.
   * The three indexing flags are independent booleans; the two examples set isIndexed=true with
   * isExplicitlyNotIndexed=false, and the reverse.
   */
  @description("Connector")
  case class ConnectorResponse(name: String,
                               config: Map[String, String],
                               tasks: List[Task],
                               `type`: String,
                               state: ConnectorState,
                               runningTasks: Int,
                               @description("Can be indexed in Alrelin Console")
                               canBeIndexed: Boolean,
                               @description("Is indexed in Alrelin Console")
                               isIndexed: Boolean,
                               @description("Is explicitly not indexed in Alrelin Console")
                               isExplicitlyNotIndexed: Boolean,
                               topics: List[String]
                              )

  object ConnectorResponse {
    /**
     * Lazy, so derivation runs on first use rather than while the companion initialises.
     */
    implicit lazy val codec: io.circe.Codec.AsObject[ConnectorResponse] = deriveCodec
    implicit lazy val schema: Schema[ConnectorResponse] = Schema.derived
  }

  /**
   * state is a plain string here, not ConnectorState, so a task state outside
   * RUNNING/PAUSED/UNKNOWN is passed through as-is; trace is optional and is None in every
   * example.
   */
  case class Task(id: Int, workerId: String, state: String, trace: Option[String]) derives io.circe.Codec.AsObject, Schema

  /**
   * Only three states exist on the API side; every other incoming name collapses into UNKNOWN
   * through fromString.
   */
  enum ConnectorState {
    case RUNNING, PAUSED, UNKNOWN
  }

  /**
   * fromString compares the input with each case's name exactly, so "PAUSED" gives PAUSED while
   * "paused" or "FAILED" give UNKNOWN.
   */
  object ConnectorState {
    // Unrecognised states fall back to UNKNOWN
    def fromString(str: String): ConnectorState = ConnectorState.values.find(_.toString == str).getOrElse(UNKNOWN)

    /**
     * Orders alphabetically by name, which gives PAUSED < RUNNING < UNKNOWN rather than
     * declaration order.
     */
    given Ordering[ConnectorState] = Ordering.by(_.toString)
    /**
     * Writes the bare case name as a JSON string, e.g. "RUNNING".
     */
    given Encoder[ConnectorState] = Encoder.encodeString.contramap(_.toString)
    /**
     * Decoding any JSON string succeeds, so an unrecognised state inside a request body, for
     * example in ConnectorRequest.state, is accepted as UNKNOWN instead of being rejected.
     */
    given Decoder[ConnectorState] = Decoder.decodeString.map(s => fromString(s))
    /**
     * The documented schema is a string enumeration of the three case names, matching what the
     * encoder writes.
     */
    given Schema[ConnectorState] = Schema.derivedEnumeration[ConnectorState].defaultStringBased
  }

  /**
   * Derived without a configuration, so circe writes each case as a single-key object named after
   * it, e.g. {"Indexed":{}}. ConnectorFilter instead uses a "type" field.
   */
  @description("Filter connectors by index status in Alrelin Console")
  sealed trait IndexedFilter extends Product with Serializable derives io.circe.Codec.AsObject, Schema

  object IndexedFilter {
    case object Indexed extends IndexedFilter

    case object NotIndexed extends IndexedFilter

    case object ExplicitlyNotIndexed extends IndexedFilter
  }

  /**
   * Filter criteria written as a flat JSON object whose "type" field names the case, e.g.
   * {"type":"OnInstanceName","contains":"sink"}.
   */
  sealed trait ConnectorFilter

  object ConnectorFilter {
    import io.circe.Codec
    import io.circe.derivation.{Configuration, ConfiguredCodec}
    import io.alrelin.api.public.common._
    import sttp.tapir.generic.{Configuration => TapirConfiguration}
    import zio.prelude.NonEmptySet

    /**
     * One constant feeds both the tapir and the circe configuration, so the documented
     * discriminator and the one actually read and written are the same field. Changing only one
     * configuration would make the docs disagree with the wire format.
     */
    private inline val typeField = "type"
    implicit val tapirConfig: TapirConfiguration = TapirConfiguration.default.withDiscriminator(typeField)

    /**
     * withDefaults lets decoding fill absent fields from case-class default values.
     */
    implicit val circeConfig: Configuration = Configuration.default.withDefaults.withDiscriminator(typeField)

    final case class OnInstanceName(contains: String) extends ConnectorFilter

    /**
     * The NonEmptySet type means a state filter can't be built with no values; deriving the codec
     * and schema below needs NonEmptySet instances in scope.
     */
    final case class OnState(oneOf: NonEmptySet[String]) extends ConnectorFilter

    final case class OnClass(oneOf: NonEmptySet[String]) extends ConnectorFilter

    /**
     * Takes a single value, unlike the oneOf filters, which take a set.
     */
    final case class OnType(one: String) extends ConnectorFilter

    final case class OnConnectCluster(oneOf: NonEmptySet[String]) extends ConnectorFilter

    /**
     * ConfiguredCodec.derived picks up circeConfig from implicit scope, which is what makes it
     * read and write the "type" discriminator.
     */
    implicit val codec: Codec[ConnectorFilter] = ConfiguredCodec.derived[ConnectorFilter]

    /**
     * Picks up tapirConfig the same way, so the schema documents the same discriminator field.
     */
    implicit val schema: Schema[ConnectorFilter] = Schema.derived[ConnectorFilter]
  }

  sealed trait ConnectorSort extends EnumEntry

  /**
   * findValues collects the case objects in declaration order. CirceEnum reads and writes each by
   * its entry name, which by default is the object name, such as "ByName".
   */
  object ConnectorSort extends Enum[ConnectorSort] with CirceEnum[ConnectorSort] {
    override val values: IndexedSeq[ConnectorSort] = findValues

    /**
     * Documents the entry names as the allowed string values.
     */
    implicit val schema: Schema[ConnectorSort] = sttp.tapir.codec.enumeratum.schemaForEnumEntry[ConnectorSort]

    case object ByName extends ConnectorSort
    case object ByState extends ConnectorSort
    case object ByCluster extends ConnectorSort
    case object ByType extends ConnectorSort
    case object ByClass extends ConnectorSort
    case object ByTopics extends ConnectorSort
    case object ByTasks extends ConnectorSort
  }

  /**
   * Body of both connector-listing endpoints. state decodes through the lenient ConnectorState
   * decoder, and sortBy is a plain optional string. The shared example asks for page 0 with size
   * 10, ascending, with no other fields set.
   */
  @description("Filter request for connectors")
  case class ConnectorRequest(connectClusterId: Option[String],
                              search: Option[String],
                              state: List[ConnectorState],
                              `type`: Option[String],
                              indexed: Option[IndexedFilter],
                              page: Natural,
                              size: Natural,
                              sortBy: Option[String],
                              ascending: Boolean)

  object ConnectorRequest {
    implicit lazy val codec: io.circe.Codec.AsObject[ConnectorRequest] = deriveCodec
    implicit lazy val schema: Schema[ConnectorRequest] = Schema.derived
  }

  /**
   * Compact connector view nested inside KafkaConnectSummary. Unlike ConnectorResponse, state is
   * optional here; tasksMax and tasksRunning are counts, 1 and 0 in the listConnects example.
   */
  case class ConnectorSummary(name: String,
                              state: Option[ConnectorState],
                              tasksMax: Int,
                              tasksRunning: Int) derives io.circe.Codec.AsObject, Schema

  /**
   * A Kafka connect cluster is an object that we defined in our domain.
   */
  case class KafkaConnectSummary(name: String, id: KafkaConnectSlug, connectors: List[ConnectorSummary]) derives io.circe.Codec.AsObject, Schema

  /**
   * The same body turns the feature on or off and optionally sets the interval; the example
   * enables it with no interval.
   */
  @description("Details about connector auto restart feature")
  case class AutoRestartRequest(enabled: Boolean, interval: Option[Long])

  object AutoRestartRequest {
    implicit lazy val codec: io.circe.Codec.AsObject[AutoRestartRequest] = deriveCodec
    implicit lazy val schema: Schema[AutoRestartRequest] = Schema.derived
  }

  /**
   * The case names double as the last path segment of performActionOnConnector through the
   * PlainCodec below, so renaming a case changes the URL.
   */
  enum ConnectorAction {
    case Pause, Restart, Resume, ResetTopics
  }

  /**
   * defaultStringBased maps each case to its name, e.g. ResetTopics to and from "ResetTopics"; a
   * segment that matches no case is a decode failure.
   */
  given PlainCodec[ConnectorAction] = Codec.derivedEnumeration[String, ConnectorAction].defaultStringBased

  /**
   * Decodes by running NonEmptyString.from, so an empty string fails with the refinement's error
   * message; encoding unwraps the value.
   */
  val nonEmptyStringCodec: Codec[String, NonEmptyString, CodecFormat.TextPlain] =
    Codec.string.mapEither(NonEmptyString.from)(_.value)

  // path
  private val connectClusterSlugInPath = path[KafkaConnectValues.KafkaConnectSlug]("connectClusterName")
    .description("The Kafka Connect cluster name")

  /**
   * Object vals initialise top to bottom, so these path inputs must stay above the endpoints that
   * use them; moved below, they would still be null when those endpoints are built.
   */
  private val connectorNameInPath: EndpointInput.PathCapture[ConnectorName] = path[ConnectorName]("connectorName")
    .description("Name of connector")

  /**
   * Captured between "tasks" and "restart" in the task-restart path.
   */
  private val taskIdInPath: EndpointInput.PathCapture[TaskId] = path[TaskId]("taskId").description("Task ID of connector")

  /**
   * Decoded through the PlainCodec[ConnectorAction] given above.
   */
  private val actionInPath = path[ConnectorAction]("action")

  /**
   * Sample values for the generated docs and curl snippets. As a nested object it is built on
   * first access, so the endpoint vals can refer to it from any position.
   */
  object examples {
    val connectorRequest = ConnectorRequest(None, None, List.empty, None, indexed = None, Natural(0), Natural(10), None, ascending = true)

    /**
     * A running sink with one running task that is indexed and not explicitly excluded.
     */
    val indexedConnector = ConnectorResponse(
      name = "my-hdfs-connector",
      config = Map("connector.class" -> "io.confluent.connect.hdfs.HdfsSinkConnector",
        "tasks.max" -> "10",
        "topics" -> "test-topic",
        "hdfs.url" -> "hdfs://fakehost:9000",
        "hadoop.conf.dir" -> "/opt/hadoop/conf",
        "hadoop.home" -> "/opt/hadoop",
        "flush.size" -> "100",
        "rotate.interval.ms" -> "1000"),
      tasks = List(Task(1, "worker-1", "RUNNING", None)),
      `type` = "sink",
      state = ConnectorState.RUNNING,
      runningTasks = 1,
      canBeIndexed = true,
      isIndexed = true,
      isExplicitlyNotIndexed = false,
      topics = List("my-topic"))

    /**
     * The contrasting case: a paused source that can't be indexed and is explicitly excluded.
     */
    val notIndexedConnector = ConnectorResponse(
      name = "my-unscanned-connector",
      config = Map("connector.class" -> "org.apache.kafka.connect.mirror.MirrorSourceConnector",
        "tasks.max" -> "1",
        "topics" -> "test-topic",
        "flush.size" -> "100",
        "rotate.interval.ms" -> "1000"),
      tasks = List(Task(1, "worker-0", "RUNNING", None)),
      `type` = "source",
      state = ConnectorState.PAUSED,
      runningTasks = 0,
      canBeIndexed = false,
      isIndexed = false,
      isExplicitlyNotIndexed = true,
      topics = List("test-topic"))

    val autoRestartRequest = AutoRestartRequest(true, None)

  }

  // --- Endpoints
  private val connectorEndpoint = endpoint.withTag("connector")

  /**
   * Base for the cluster-wide listing, /clusters/{cluster}/connectors, with the cluster slug as
   * its only path input.
   */
  private val connectorWithCluster = connectorEndpoint.in("clusters" / clusterSlugInPath).in("connectors")

  /**
   * It has no path captures or body, so the curl example input is unit.
   */
  val countAutorestartJobs =
    // GET /autorestart_jobs/count takes no cluster in its path and answers with a Natural. It
    // declares only an internal-server-error outcome, with no authentication or permission errors.
    // Tapir keeps only the last description set on an endpoint, so here and below the text at the
    // end of the chain is the one documented.
    EndPoint
      .definition(connectorEndpoint
        .name("count-connectors-with-auto-restart-enabled")
        .description("Count connectors with auto-restart enabled")
        .in("autorestart_jobs" / "count")
        .get
        .out(statusCode(StatusCode.Ok))
        .out(jsonBody[Natural])
        .errorOut(
          oneOf[Http](
            EndPoint.internalServerError()
          )
        )
        .description("Return the number of jobs that are restarted automatically")
      )
      .withCurl(())

  val listConnectors =
    // POST rather than GET because the filters travel as a JSON ConnectorRequest body. The curl
    // example gives the cluster slug first and the body second, matching input order.
    EndPoint
      .definition(
        connectorWithCluster
          .post
          .name("list-connectors")
          .description("List connectors")
          .in(jsonBody[ConnectorRequest].example(examples.connectorRequest))
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[Page[ConnectorResponse]].example(Page(List(examples.indexedConnector, examples.notIndexedConnector), 1, 1, 20, 2)))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.badRequest(),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List connectors")
      )
      .withCurl((ClusterSlug("my-cluster"), examples.connectorRequest))

  /**
   * These three bases differ in their final segment: "connectors-class" is cluster-wide, while
   * "connectors-classes" and "connector-plugins" are scoped to one Connect cluster by its slug.
   */
  private val connectorClassWithCluster = connectorEndpoint.in("clusters" / clusterSlugInPath).in("connectors-class")

  private val connectorClassesOfConnect =
    connectorEndpoint.in("clusters" / clusterSlugInPath).in("connects" / connectClusterSlugInPath).in("connectors-classes")
  private val connectorPluginsOfConnect =
    connectorEndpoint.in("clusters" / clusterSlugInPath).in("connects" / connectClusterSlugInPath).in("connector-plugins")

  val listConnects =
    // GET /clusters/{cluster}/connects returns one KafkaConnectSummary per Connect cluster, each
    // with its connectors nested.
    EndPoint
      .definition(
        connectorEndpoint
          .in("clusters" / clusterSlugInPath / "connects")
          .get
          .name("list-kafka-connect-clusters")
          .description("List Kafka Connect clusters")
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[List[KafkaConnectSummary]].example(List(KafkaConnectSummary("my-connect", KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect"))
            , List(ConnectorSummary("my-connector", Some(ConnectorState.RUNNING), 1, 0))))))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List Kafka Connect clusters")
      )
      .withCurl(ClusterSlug("my-cluster"))

  val listConnectorsClassOfConnect =
    // Same list-of-class-name answer as listConnectorsClass but scoped to one Connect cluster, so
    // the curl example supplies both slugs.
    EndPoint
      .definition(
        connectorClassesOfConnect
          .get
          .name("list-connectors' classes-of-a-kafka-connect-cluster")
          .description("List existing connectors' classes of a Kafka Connect cluster")
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[List[String]].example(List("io.alrelin.connect.s3.S3SinkConnector")))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List existing connectors' classes of a Kafka Connect cluster")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect"))))

  val listConnectorsClass =
    // Cluster-wide variant whose only input is the cluster slug.
    EndPoint
      .definition(
        connectorClassWithCluster
          .get
          .name("list-connectors' classes")
          .description("List existing connectors' classes")
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[List[String]].example(List("io.alrelin.connect.s3.S3SinkConnector")))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List existing connectors' classes")
      )
      .withCurl(ClusterSlug("my-cluster"))

  val listConnectorPluginsOfConnect =
    // Returns ConnectorPlugin records rather than bare class-name strings.
    EndPoint
      .definition(
        connectorPluginsOfConnect
          .get
          .name("list-connector-plugins-of-a-kafka-connect-cluster")
          .description("List connector plugins of a Kafka Connect cluster")
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[List[ConnectorPlugin]].example(List(ConnectorPlugin("io.alrelin.connect.s3.S3SinkConnector", "sink", "1.0.0"))))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List connector plugins of a Kafka Connect cluster")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect"))))

  val listConnectorsOfConnect =
    // Same body and response as listConnectors, with the Connect cluster slug inserted before
    // "connectors"; inputs run cluster slug, Connect slug, body.
    EndPoint
      .definition(
        connectorEndpoint
          .in("clusters" / clusterSlugInPath)
          .in("connects" / connectClusterSlugInPath)
          .in("connectors")
          .post
          .name("list-connectors-of-a-kafka-connect-cluster")
          .description("List connectors of a Kafka Connect cluster")
          .in(jsonBody[ConnectorRequest].example(examples.connectorRequest))
          .out(statusCode(StatusCode.Ok))
          .out(jsonBody[Page[ConnectorResponse]].example(Page(List(examples.indexedConnector, examples.notIndexedConnector), 1, 1, 20, 2)))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.badRequest(),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("List connectors of a Kafka Connect cluster")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), examples.connectorRequest))

  /**
   * PUT …/connects/{connect}/connectors/{connectorName}/autorestart. Every per-connector base
   * below repeats the same cluster, Connect and connector prefix, each built afresh from
   * connectorEndpoint.
   */
  private val connectorOfConnectPut = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath)
    .in("autorestart")
    .put

  val autoRestart =
    // One PUT covers enabling, disabling and changing the interval, all carried in the
    // AutoRestartRequest body; success is a 200 with no body.
    EndPoint
      .definition(
        connectorOfConnectPut
          .name("enable-or-disable-auto-restart-for-connector")
          .description("Enable or disable auto restart for connector")
          .in(jsonBody[AutoRestartRequest].example(examples.autoRestartRequest))
          .out(statusCode(StatusCode.Ok))
          .errorOut(
            oneOf[Http](
              EndPoint.notFound("No cluster with this technical id exist"),
              EndPoint.badRequest(),
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
            )
          )
          .description("Enable auto restart for connector or update the interval of auto restart")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector"), examples.autoRestartRequest))

  /**
   * Adds tasks/{taskId}/restart. There is no request body, so the four path values are the whole
   * input.
   */
  private val taskRestartPut = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath)
    .in("tasks" / taskIdInPath / "restart")
    .put

  val restartConnectorsTask =
    EndPoint
      .definition(taskRestartPut
        .name("restart-connector's-task")
        .description("Restart connector's task")
        .out(statusCode(StatusCode.Ok))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest(),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
          )
        )
        .description("Restart a connector's task")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector"), TaskId(1)))

  private val actionPut = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath)
    .in(actionInPath)
    .put

  /**
   * The action is the last path segment, e.g. PUT …/connectors/my-connector/Restart, and it is
   * decoded through ConnectorAction's string codec.
   */
  val performActionOnConnector =
    EndPoint
      .definition(actionPut
        .name("perform-action-on-connector")
        .description("Perform action on connector")
        .out(statusCode(StatusCode.Ok))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest(),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
          )
        )
        .description("Pause|Restart|Resume|ResetTopics a connector")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector"), ConnectorAction.Restart))

  /**
   * DELETE on the connector's own path, with no body.
   */
  private val connectorDelete = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath)
    .delete

  val deleteConnector =
    EndPoint
      .definition(connectorDelete
        .name("delete-connector")
        .description("Delete connector")
        .out(statusCode(StatusCode.Ok))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest(),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
          )
        )
        .description("Delete a connector")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector")))

  /**
   * Sub-resource GETs for a connector's topics and tasks share the per-connector prefix.
   */
  private val connectorTopicsGet = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath / "topics")
    .get

  private val connectorTasksGet = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath / "tasks")
    .get

  /**
   * Answers with TopicName values rather than raw strings.
   */
  val listConnectorTopics =
    EndPoint
      .definition(connectorTopicsGet
        .name("list-connector-topics")
        .description("List connector topics")
        .out(statusCode(StatusCode.Ok))
        .out(jsonBody[List[TopicName]].example(List(TopicName("my-topic"))))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
          )
        )
        .description("List connector topics")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector")))

  /**
   * Returns the same Task shape that is embedded in ConnectorResponse.
   */
  val listConnectorTasks =
    EndPoint
      .definition(connectorTasksGet
        .name("list-connector-tasks")
        .description("List connector tasks")
        .out(statusCode(StatusCode.Ok))
        .out(jsonBody[List[Task]].example(List(Task(1, "worker-1", "RUNNING", None))))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe)
          )
        )
        .description("List connector tasks")
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector")))

  /**
   * POST …/connectors/{connectorName}/validate; the connector name is a path input next to the
   * configuration sent in the body.
   */
  private val validatePost = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath / "validate")
    .post

  val validateConnectorConfiguration =
    // The body is the candidate configuration as a flat string map. The answer lists every field
    // by group with its documentation, current value and errors. In the example, an empty topics
    // value carries a message about topics or topics.regex.
    EndPoint
      .definition(validatePost
        .name("validate-connector-configuration")
        .description("Validate connector configuration and return documentation for all fields")
        .in(jsonBody[Map[String, String]])
        .out(statusCode(StatusCode.Ok))
        .out(jsonBody[List[ConnectorValidationGroup]].example(
          List(ConnectorValidationGroup("Common", List(
            ConnectorValidationField("topics", "LIST", required = false, None, "HIGH",
              "List of topics to consume, separated by commas", "Topics", Some(""), List("Must configure one of topics or topics.regex")),
          )))
        ))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsDescribe),
            EndPoint.badRequest(),
          )
        )
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector"),
        Map("connector.class" -> "io.confluent.connect.hdfs.HdfsSinkConnector",
          "tasks.max" -> "10",
          "topics" -> "test-topic",
          "hdfs.url" -> "hdfs://fakehost:9000",
          "hadoop.conf.dir" -> "/opt/hadoop/conf",
          "hadoop.home" -> "/opt/hadoop",
          "flush.size" -> "100",
          "rotate.interval.ms" -> "1000")))

  private val connectorConfigurationGet = connectorEndpoint
    .in("clusters" / clusterSlugInPath)
    .in("connects" / connectClusterSlugInPath)
    .in("connectors" / connectorNameInPath / "configuration")
    .get

  val getConnectorConfiguration =
    // This is the only endpoint here that asks for KafkaConnectsConfigView instead of
    // KafkaConnectsDescribe. It is also the only one that sets no explicit success status code.
    EndPoint
      .definition(connectorConfigurationGet
        .name("get-connector-configuration")
        .description("Get connector configuration")
        .out(jsonBody[Map[String, String]].example(Map("connector.class" -> "io.confluent.connect.hdfs.HdfsSinkConnector",
          "tasks.max" -> "10",
          "topics" -> "test-topic",
          "hdfs.url" -> "hdfs://fakehost:9000",
          "hadoop.conf.dir" -> "/opt/hadoop/conf",
          "hadoop.home" -> "/opt/hadoop",
          "flush.size" -> "100",
          "rotate.interval.ms" -> "1000")))
        .errorOut(
          oneOf[Http](
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest(),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaConnectsConfigView)
          )
        )
      )
      .withCurl((ClusterSlug("my-cluster"), KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect")), ConnectorName("my-connector")))
}
