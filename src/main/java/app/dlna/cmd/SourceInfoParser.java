package app.dlna.cmd;

/**
 * The TV-source request (GetSourceInfo / SetSource / SessionData Write): one payload on the
 * command channel and one GetSourceInfoReturn reply. Same work as SourceInfoCmdClient.
 */
public class SourceInfoParser extends SourceInfoCmdClient {
}
