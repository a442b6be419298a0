/*
 * Abstract connection base that keeps a session id and a name; subclasses implementing Connection
 * inherit these final accessors and cannot override them.
 */
package unnamed;

public abstract class ConnectionBase implements Connection
{
    private String sessionId;
    private String name;
    
    @Override
    public final String getSessionId() {
        return this.sessionId;
    }
    
    @Override
    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
    
    @Override
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
}
