<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the NTC result XML (nlps_result/test/domain) into an HTML table, one row per domain of each test run -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/nlps_result">
    <html>
      <head><title>NLPS test results</title></head>
      <body>
        <h1>NLPS test results</h1>
        <table border="1">
          <tr><th>date</th><th>version</th><th>domain</th><th>total</th><th>passed</th><th>failed</th><th>disabled</th><th>unsupported</th></tr>
          <xsl:for-each select="test/domain">
            <tr>
              <td><xsl:value-of select="../@date"/></td>
              <td><xsl:value-of select="../@version"/></td>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="total_test"/></td>
              <td><xsl:value-of select="passed"/></td>
              <td><xsl:value-of select="failed"/></td>
              <td><xsl:value-of select="disabled"/></td>
              <td><xsl:value-of select="unsupported"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
