<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the panel XML of the host (root "panel") into an HTML form posted back to the servlet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:param name="SessionID"/>
  <xsl:param name="sapCSSURL"/>
  <xsl:param name="jsLibraryUri"/>

  <xsl:template match="/panel">
    <html>
      <head>
        <title><xsl:value-of select="@title"/></title>
        <xsl:if test="$sapCSSURL != ''">
          <link rel="stylesheet" type="text/css" href="{$sapCSSURL}"/>
        </xsl:if>
        <xsl:if test="$jsLibraryUri != ''">
          <script type="text/javascript" src="{$jsLibraryUri}"></script>
        </xsl:if>
      </head>
      <body>
        <h1><xsl:value-of select="@title"/></h1>
        <form method="post" action="client">
          <input type="hidden" name="SessionID" value="{$SessionID}"/>
          <input type="hidden" name="panel_id" value="{@id}"/>
          <input type="hidden" name="touched_objects">
            <xsl:attribute name="value">
              <xsl:for-each select="entry | checkbox | radio[not(@name = preceding-sibling::radio/@name)] | select">
                <xsl:value-of select="@name"/>
                <xsl:if test="position() != last()">;</xsl:if>
              </xsl:for-each>
            </xsl:attribute>
          </input>
          <xsl:apply-templates select="*"/>
        </form>
        <p><a href="client?SessionID={$SessionID}&amp;close_session=close">Close session</a></p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="label">
    <div><xsl:value-of select="."/></div>
  </xsl:template>

  <xsl:template match="entry">
    <div>
      <input name="id_{@name}" value="{.}" size="{@length}" maxlength="{@length}">
        <xsl:attribute name="type">
          <xsl:choose>
            <xsl:when test="@password = 'yes'">password</xsl:when>
            <xsl:otherwise>text</xsl:otherwise>
          </xsl:choose>
        </xsl:attribute>
      </input>
    </div>
  </xsl:template>

  <xsl:template match="checkbox">
    <div>
      <label>
        <input type="checkbox" name="id_{@name}" value="yes">
          <xsl:if test="@checked = 'yes'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
        </input>
        <xsl:value-of select="."/>
      </label>
    </div>
  </xsl:template>

  <xsl:template match="radio">
    <div>
      <label>
        <input type="radio" name="id_{@name}" value="{@value}">
          <xsl:if test="@checked = 'yes'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
        </input>
        <xsl:value-of select="."/>
      </label>
    </div>
  </xsl:template>

  <xsl:template match="select">
    <div>
      <select name="id_{@name}">
        <xsl:if test="@kind = 'list'"><xsl:attribute name="size"><xsl:value-of select="count(option)"/></xsl:attribute></xsl:if>
        <xsl:for-each select="option">
          <option value="{@value}">
            <xsl:if test="@selected = 'yes'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
            <xsl:value-of select="."/>
          </option>
        </xsl:for-each>
      </select>
    </div>
  </xsl:template>

  <xsl:template match="button | key">
    <button type="submit" name="HostKey" value="{@name}"><xsl:value-of select="."/></button>
  </xsl:template>
</xsl:stylesheet>
