/*
 * Plain record for a stored log entry: a row id, an aid, two type labels, the payload text and a
 * creation timestamp. The two-argument constructor fills only id and data; the five-argument one
 * fills every field except id.
 */
package jaldalix.common.host;

public class LocalLog {

    public long id;
    public String aid;
    public String type;
    public String type2;
    public String data;
    public long createTime;

    public LocalLog() {
    }

    public LocalLog(long id, String data) {
        this.id = id;
        this.data = data;
    }

    public LocalLog(String aid, String type, String type2, String data, long createTime) {
        this.aid = aid;
        this.type = type;
        this.type2 = type2;
        this.data = data;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "LocalLog{" +
                "id=" + id +
                ", aid=" + aid +
                ", type='" + type + '\'' +
                ", type2='" + type2 + '\'' +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
